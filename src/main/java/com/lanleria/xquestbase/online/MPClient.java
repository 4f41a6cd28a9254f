/*
 * Sends each online request to the game server on a background thread and hands the parsed result
 * back through a listener. Every operation follows one pattern: a public listener field, then a
 * private AsyncTask. The task builds a GET request from SERVER_ADDRESS plus a page name and adds
 * query keys from MPConsts, with values from MPContext or the caller. It parses the response text
 * and delivers the result in onPostExecute. A starter method does nothing unless its listener
 * field is already set, so callers assign the listener and then call the method. Failures reach
 * the caller as a result with HasError set, never as an exception.
 */
package com.lanleria.xquestbase.online;

import android.os.AsyncTask;

import com.lanleria.common.common.RestClient;
import com.lanleria.xquestbase.R;
import com.lanleria.xquestbase.common.XQContext;
import com.lanleria.xquestbase.common.XQRes2;
import com.lanleria.xquestbase.online.Entity.DeleteDownloadResult;
import com.lanleria.xquestbase.online.Entity.GetLevelResult;
import com.lanleria.xquestbase.online.Entity.InfoMessagesResult;
import com.lanleria.xquestbase.online.Entity.ListLevelsResult;
import com.lanleria.xquestbase.online.Entity.LoginResult;
import com.lanleria.xquestbase.online.Entity.RateLevelResult;
import com.lanleria.xquestbase.online.Entity.RegisterResult;
import com.lanleria.xquestbase.online.Entity.UpdatePlayerResult;
import com.lanleria.xquestbase.online.Parser.DeleteDownloadParser;
import com.lanleria.xquestbase.online.Parser.GetLevelParser;
import com.lanleria.xquestbase.online.Parser.InfoMessagesParser;
import com.lanleria.xquestbase.online.Parser.ListLevelsParser;
import com.lanleria.xquestbase.online.Parser.LoginParser;
import com.lanleria.xquestbase.online.Parser.RateLevelParser;
import com.lanleria.xquestbase.online.Parser.RegisterParser;
import com.lanleria.xquestbase.online.Parser.UpdatePlayerParser;

public class MPClient {
	
	/**
	 * Called on the UI thread with the login outcome, which may carry HasError instead of server
	 * data.
	 */
	public interface LoginCompletedDelegate
	{
		void LoginCompleted(LoginResult loginResult);
	}
	/**
	 * Each operation holds one listener; assigning a new one replaces the old. The field is read
	 * again when the task finishes, so the listener present at completion is the one called.
	 */
	public LoginCompletedDelegate LoginCompleted;
	private class LoginTask extends AsyncTask<Void, Void, LoginResult>{
		@Override
		protected LoginResult doInBackground(Void... params) {
			// Created before the try so the catch block has an object to mark as failed; when
			// parsing succeeds, the parser's own object replaces it.
			LoginResult result = new LoginResult();
			try
			{	
				RestClient client = new RestClient(MPConsts.SERVER_ADDRESS + MPConsts.PAGE_LOGIN);
				// MPContext fields are read here on the background thread at the moment the task
				// runs, not when Login was called.
				client.AddParam(MPConsts.GAME_LOGIN_PARAM_DEVICEID, MPContext.DeviceId);
				client.AddParam(MPConsts.GAME_LOGIN_PARAM_APPVERSION, MPContext.AppVersion);
				client.AddParam(MPConsts.GAME_LOGIN_PARAM_OSVERSION, MPContext.OsVersion);
				// The paid flag is only ever sent as "1"; the free version leaves the key out
				// entirely rather than sending "0".
				if (XQContext.isPaidAppVersion)
					client.AddParam(MPConsts.GAME_LOGIN_PARAM_PAIDAPP, "1");
				// Adds the current time in milliseconds under key "x", so two otherwise identical
				// requests never share a URL; no page key may therefore be "x".
				client.AddParam("x", "" +System.currentTimeMillis());
				client.Execute(RestClient.RequestMethod.GET);
				result = LoginParser.ParseResult(client.getResponseAsString());
			}
			catch(Exception e)
			{
				// Any exception, from the network call or from the parser, ends here. The returned
				// object is the default one with only the flag and a generic communication message
				// set, so callers should check HasError before reading other fields.
				result.HasError = true;
				result.ErrorMessage = XQRes2.getString(R.string.omCommunicationError);
			}
			return result;
		}
		@Override
        protected void onPostExecute(LoginResult result)
        {
			// onPostExecute runs on the UI thread. The null check is repeated because the field
			// may have been cleared while the request was running, and in that case the result is
			// dropped.
			if (LoginCompleted != null)
				LoginCompleted.LoginCompleted(result);
        }
	};
	
	public void Login()
	{
		// With no listener the request is never sent at all. A new task object is made on each
		// call because an AsyncTask instance can be executed only once.
		if (LoginCompleted != null)
			new LoginTask().execute();
	}
	
	
	public interface RegisterCompletedDelegate
	{
		void RegisterCompleted(RegisterResult registerResult);
	}
	public RegisterCompletedDelegate RegisterCompleted;
	private class RegisterTask extends AsyncTask<String, Void, RegisterResult>{
		@Override
		protected RegisterResult doInBackground(String... params) {
			RegisterResult result = new RegisterResult();
			try
			{	
				RestClient client = new RestClient(MPConsts.SERVER_ADDRESS + MPConsts.PAGE_CREATE_PLAYER);
				client.AddParam(MPConsts.CREATE_PLAYER_PARAM_DEVICEID, MPContext.DeviceId);
				// params[0] is the name passed to Register; the device type key is filled from
				// OsVersion.
				client.AddParam(MPConsts.CREATE_PLAYER_PARAM_PLAYER_NAME, params[0]);
				client.AddParam(MPConsts.CREATE_PLAYER_PARAM_DEVICE_TYPE, MPContext.OsVersion);
				client.AddParam(MPConsts.CREATE_PLAYER_PARAM_APPVERSION, MPContext.AppVersion);
				client.AddParam("x", "" +System.currentTimeMillis());
				client.Execute(RestClient.RequestMethod.GET);
				result = RegisterParser.ParseResult(client.getResponseAsString());
			}
			catch(Exception e)
			{
				result.HasError = true;
				result.ErrorMessage = XQRes2.getString(R.string.omCommunicationError);
			}
			return result;
		}
		@Override
        protected void onPostExecute(RegisterResult result)
        {
			if (RegisterCompleted != null)
				RegisterCompleted.RegisterCompleted(result);
        }
	};
	
	public void Register(String playerName)
	{
		if (RegisterCompleted != null)
			new RegisterTask().execute(playerName);
	}
	
	
	public interface UpdatePlayerCompletedDelegate
	{
		void UpdatePlayerCompleted(UpdatePlayerResult updatePlayerResult);
	}
	public UpdatePlayerCompletedDelegate UpdatePlayerCompleted;
	private class UpdatePlayerTask extends AsyncTask<String, Void, UpdatePlayerResult>{
		@Override
		protected UpdatePlayerResult doInBackground(String... params) {
			UpdatePlayerResult result = new UpdatePlayerResult();
			try
			{	
				RestClient client = new RestClient(MPConsts.SERVER_ADDRESS + MPConsts.PAGE_UPDATE_PLAYER);
				// Unlike the other pages, the player id here comes from the caller and not from
				// MPContext.PlayerId. params[0] is playerId and params[1] is the new name, in the
				// order UpdatePlayer passes them.
				client.AddParam(MPConsts.UPDATE_PLAYER_PARAM_PLAYERID, params[0]);
				client.AddParam(MPConsts.UPDATE_PLAYER_PARAM_PLAYER_NAME, params[1]);
				client.AddParam("x", "" +System.currentTimeMillis());
				client.Execute(RestClient.RequestMethod.GET);
				result = UpdatePlayerParser.ParseResult(client.getResponseAsString());
			}
			catch(Exception e)
			{
				result.HasError = true;
				result.ErrorMessage = XQRes2.getString(R.string.omCommunicationError);
			}
			return result;
		}
		@Override
        protected void onPostExecute(UpdatePlayerResult result)
        {
			if (UpdatePlayerCompleted != null)
				UpdatePlayerCompleted.UpdatePlayerCompleted(result);
        }
	};
	
	public void UpdatePlayer(String playerId, String playerName)
	{
		if (UpdatePlayerCompleted != null)
			new UpdatePlayerTask().execute(playerId, playerName);
	}
	
	
	public interface InfoMessagesCompletedDelegate
	{
		void InfoMessagesCompleted(InfoMessagesResult infoMessagesResult);
	}
	public InfoMessagesCompletedDelegate InfoMessagesCompleted;
	private class InfoMessagesTask extends AsyncTask<Integer, Void, InfoMessagesResult>{
		@Override
		protected InfoMessagesResult doInBackground(Integer... params) {
			InfoMessagesResult result = new InfoMessagesResult();
			try
			{	
				RestClient client = new RestClient(MPConsts.SERVER_ADDRESS + MPConsts.PAGE_INFO_MESSAGES);
				// The Integer from GetInfoMessages is sent as its decimal text; for example 42
				// becomes "42".
				client.AddParam(MPConsts.INFO_MESSAGES_PARAM_LAST_MESSAGE_NUM, String.valueOf(params[0]));
				client.AddParam("x", "" +System.currentTimeMillis());
				client.Execute(RestClient.RequestMethod.GET);
				result = InfoMessagesParser.ParseResult(client.getResponseAsString());

			}
			catch(Exception e)
			{
				result.HasError = true;
				result.ErrorMessage = XQRes2.getString(R.string.omCommunicationError);
			}
			return result;
		}
		@Override
        protected void onPostExecute(InfoMessagesResult result)
        {
			if (InfoMessagesCompleted != null)
				InfoMessagesCompleted.InfoMessagesCompleted(result);
        }
	};
	
	public void GetInfoMessages(int lastMessageNum)
	{
		if (InfoMessagesCompleted != null)
			new InfoMessagesTask().execute(lastMessageNum);
	}
	
	
	public interface ListLevelsCompletedDelegate
	{
		void ListLevelsCompleted(ListLevelsResult listLevelsResult);
	}
	public ListLevelsCompletedDelegate ListLevelsCompleted;
	private class ListLevelsTask extends AsyncTask<String, Void, ListLevelsResult>{
		@Override
		protected ListLevelsResult doInBackground(String... params) {
			ListLevelsResult result = new ListLevelsResult();
			try
			{	
				RestClient client = new RestClient(MPConsts.SERVER_ADDRESS + MPConsts.PAGE_LIST_LEVELS);
				// The player id is read from MPContext at run time; MPContext.IsExpired reports
				// whether it has been set.
				client.AddParam(MPConsts.LIST_LEVELS_PARAM_PLAYERID, MPContext.PlayerId);
				client.AddParam(MPConsts.LIST_LEVELS_PARAM_APPVERSION, MPContext.AppVersion);
				if (XQContext.isPaidAppVersion)
					client.AddParam(MPConsts.LIST_LEVELS_PARAM_PAID_APP, "1");
				client.AddParam("x", "" +System.currentTimeMillis());
				client.Execute(RestClient.RequestMethod.GET);
				result = ListLevelsParser.ParseResult(client.getResponseAsString());
			}
			catch(Exception e)
			{
				result.HasError = true;
				result.ErrorMessage = XQRes2.getString(R.string.omCommunicationError);
			}
			return result;
		}
		@Override
        protected void onPostExecute(ListLevelsResult result)
        {
			if (ListLevelsCompleted != null)
				ListLevelsCompleted.ListLevelsCompleted(result);
        }
	};
	
	public void ListLevels()
	{
		if (ListLevelsCompleted != null)
			new ListLevelsTask().execute();
	}
	
	
	public interface GetLevelCompletedDelegate
	{
		void GetLevelCompleted(GetLevelResult getLevelResult);
	}
	public GetLevelCompletedDelegate GetLevelCompleted;
	private class GetLevelTask extends AsyncTask<String, Void, GetLevelResult>{
		@Override
		protected GetLevelResult doInBackground(String... params) {
			GetLevelResult result = new GetLevelResult();
			try
			{	
				RestClient client = new RestClient(MPConsts.SERVER_ADDRESS + MPConsts.PAGE_GET_LEVEL);
				client.AddParam(MPConsts.GET_LEVEL_PARAM_PLAYERID, MPContext.PlayerId);
				// params[0] is the questId passed to GetLevel.
				client.AddParam(MPConsts.GET_LEVEL_PARAM_QUEST_ID, params[0]);
				if (XQContext.isPaidAppVersion)
					client.AddParam(MPConsts.GET_LEVEL_PARAM_PAID_APP, "1");
				client.AddParam("x", "" +System.currentTimeMillis());
				client.Execute(RestClient.RequestMethod.GET);
				result = GetLevelParser.ParseResult(client.getResponseAsString());
			}
			catch(Exception e)
			{
				result.HasError = true;
				result.ErrorMessage = XQRes2.getString(R.string.omCommunicationError);
			}
			return result;
		}
		@Override
        protected void onPostExecute(GetLevelResult result)
        {
			if (GetLevelCompleted != null)
				GetLevelCompleted.GetLevelCompleted(result);
        }
	};
	
	public void GetLevel(String questId)
	{
		if (GetLevelCompleted != null)
			new GetLevelTask().execute(questId);
	}
	
		
	public interface RateLevelCompletedDelegate
	{
		void RateLevelCompleted(RateLevelResult rateLevelResult);
	}
	public RateLevelCompletedDelegate RateLevelCompleted;
	private class RateLevelTask extends AsyncTask<String, Void, RateLevelResult>{
		@Override
		protected RateLevelResult doInBackground(String... params) {
			RateLevelResult result = new RateLevelResult();
			try
			{	
				RestClient client = new RestClient(MPConsts.SERVER_ADDRESS + MPConsts.PAGE_RATE_LEVEL);
				client.AddParam(MPConsts.RATE_LEVEL_PARAM_PLAYERID, MPContext.PlayerId);
				// The three values arrive in the order questId, levelVersion, rateValue, as
				// RateLevel passes them.
				client.AddParam(MPConsts.RATE_LEVEL_PARAM_QUEST_ID, params[0]);
				client.AddParam(MPConsts.RATE_LEVEL_PARAM_LEVEL_VERSION, params[1]);
				client.AddParam(MPConsts.RATE_LEVEL_PARAM_RATE_VALUE, params[2]);
				if (XQContext.isPaidAppVersion)
					client.AddParam(MPConsts.GET_LEVEL_PARAM_PAID_APP, "1");
				client.AddParam("x", "" +System.currentTimeMillis());
				client.Execute(RestClient.RequestMethod.GET);
				result = RateLevelParser.ParseResult(client.getResponseAsString());
			}
			catch(Exception e)
			{
				result.HasError = true;
				result.ErrorMessage = XQRes2.getString(R.string.omCommunicationError);
			}
			return result;
		}
		@Override
        protected void onPostExecute(RateLevelResult result)
        {
			if (RateLevelCompleted != null)
				RateLevelCompleted.RateLevelCompleted(result);
        }
	};
	
	/**
	 * The ints become strings because the task takes String arguments; for example levelVersion 3
	 * and rateValue 5 are sent as "3" and "5".
	 */
	public void RateLevel(String questId, int levelVersion, int rateValue)
	{
		if (RateLevelCompleted != null)
			new RateLevelTask().execute(questId, String.valueOf(levelVersion), String.valueOf(rateValue));
	}
	
	
	public interface DeleteDownloadCompletedDelegate
	{
		void DeleteDownloadCompleted(DeleteDownloadResult deleteDownloadResult);
	}
	public DeleteDownloadCompletedDelegate DeleteDownloadCompleted;
	private class DeleteDownloadTask extends AsyncTask<String, Void, DeleteDownloadResult>{
		@Override
		protected DeleteDownloadResult doInBackground(String... params) {
			DeleteDownloadResult result = new DeleteDownloadResult();
			try
			{	
				RestClient client = new RestClient(MPConsts.SERVER_ADDRESS + MPConsts.PAGE_DELETE_DOWNLOAD);
				client.AddParam(MPConsts.DELETE_DOWNLOAD_PARAM_PLAYERID, MPContext.PlayerId);
				// params[0] is the questId from DeleteDownload; the player id again comes from
				// MPContext.
				client.AddParam(MPConsts.DELETE_DOWNLOAD_PARAM_QUEST_ID, params[0]);
				client.AddParam("x", "" +System.currentTimeMillis());
				client.Execute(RestClient.RequestMethod.GET);
				result = DeleteDownloadParser.ParseResult(client.getResponseAsString());
			}
			catch(Exception e)
			{
				result.HasError = true;
				result.ErrorMessage = XQRes2.getString(R.string.omCommunicationError);
			}
			return result;
		}
		@Override
        protected void onPostExecute(DeleteDownloadResult result)
        {
			if (DeleteDownloadCompleted != null)
				DeleteDownloadCompleted.DeleteDownloadCompleted(result);
        }
	};
	
	public void DeleteDownload(String questId)
	{
		if (DeleteDownloadCompleted != null)
			new DeleteDownloadTask().execute(questId);
	}
	
}
