/*
 * Signs in to a remote file-storage API and downloads every file in one named subfolder, reporting
 * through three callback interfaces. LoadData stores the keys and folder names, then starts a
 * background task that runs a fixed chain: refresh token, access token, user info, root folder
 * listing, base folder, download folder, then each file in turn. Each step stores its result in a
 * field that the next step reads. Each step also sets currentErrorCode first and changes it when a
 * result is empty, so a thrown exception is reported with the failing step's code. Set the three
 * callback fields before calling LoadData.
 */
package com.lanleria.common.common.sugarsync;

import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;

import net.iharder.Base64;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class SyncEngine {
	/**
	 * Set by the seven-argument LoadData and read by the request builders and folder lookups.
	 */
	private String application, accessKey, privateAccessKey, baseFolderName, downloadFolderName;
	/**
	 * Filled in chain order; each step reads the token, URL or XML text left by the step before
	 * it.
	 */
	public String AccessToken, RefreshToken, UserInfo, 
		MagicBriefcaseUrl, MagicBriefcaseContents,
		BaseFolderUrl, BaseFolderContents,
		DownloadFolderUrl, DownloadFolderContents;

	private HttpEngine httpEngine;
	
	/**
	 * Rebuilt by LoadFilesToDownload; DownloadFile takes files from the head of the list until it
	 * is empty.
	 */
	private List<SyncFile> filesToDownload;
	/**
	 * Overwritten at the start of each step, so its value when an exception is thrown names the
	 * step that failed.
	 */
	private String currentErrorCode;
	
	/**
	 * Called from onPostExecute or onCancelled, or directly on the caller's thread when LoadData
	 * fails before the task starts.
	 */
	public LoadDataCompletedDelegate LoadDataCompleted;
	public LogProgressDelegate LogProgress;
	public FileDownlaodedDelegate FileDownloaded;
	/**
	 * Kept only so CancelProcess can reach the running task.
	 */
	private LoadDataTask currentTask;
	
	/**
	 * Splits the decoded text on '|' and uses the first six fields; any later fields are ignored.
	 * Java's split drops trailing empty strings, so "a|b|c|d|e|" gives five parts and is reported
	 * as error 000.
	 */
	public void LoadData(String base64data, String downloadFolderName)  {
		try  {
			byte[] byteData = Base64.decode(base64data);
			String data = new String(byteData, "UTF-8");
			// The bar is escaped because split takes a regular expression.
			String[] parts = data.split("\\|");
			if (parts.length >= 6)  {
				int idx = 0;
				String pUsername = parts[idx++];
				String pPassword = parts[idx++];
				String pApplication = parts[idx++];
				String pAccessKey = parts[idx++];
				String pPrivateAccessKey = parts[idx++];
				String pBaseFolderName = parts[idx++]; 
				LoadData(pUsername, pPassword, pApplication, pAccessKey, pPrivateAccessKey, pBaseFolderName, downloadFolderName);
				return;
			}
			else  {
				throw new Exception("Data has not enough parts!");
			}
		}
		catch (Exception ex)  {
			// Decode failures and the short-data exception are both reported as code 000, with the
			// exception attached.
			LoadDataResult result = new LoadDataResult();
			result.Error = ex;
			result.ErrorMessage = "Error code 000";
			LoadDataCompleted.LoadDataCompleted(result);
		}
	}
	
	/**
	 * The credentials go to the task as parameters rather than into fields. Each call creates a
	 * new HttpEngine and a new task.
	 */
	public void LoadData(String username, String password, String application, String accessKey, String privateAccessKey, String baseFolderName, String downloadFolderName)  {
		try  {
			this.application = application;
			this.accessKey = accessKey;
			this.privateAccessKey = privateAccessKey;
			this.baseFolderName = baseFolderName;
			this.downloadFolderName = downloadFolderName;
			this.httpEngine = new HttpEngine();
			// A new task is needed each time because an AsyncTask instance can be executed only
			// once.
			this.currentTask = new LoadDataTask();
			currentTask.execute(username, password);
		}
		catch (Exception ex)  {
			LoadDataResult result = new LoadDataResult();
			result.Error = ex;
			result.ErrorMessage = "Error code 001";
			LoadDataCompleted.LoadDataCompleted(result);
		}
	}
	
	public void CancelProcess()  {
		try  {
			if (currentTask != null)  {
				// Passing true lets a running background step be interrupted; onCancelled then
				// reports instead of onPostExecute.
				currentTask.cancel(true);
			}
		}
		catch (Exception e)  {
		}
	}
	
	private class LoadDataTask extends AsyncTask<String, String, LoadDataResult>{

	    @Override
	    protected LoadDataResult doInBackground(String... params) {
	        LoadDataResult result = new LoadDataResult();
	        try  {
				LoadRefreshToken(params[0], params[1]);
			}
			catch (Exception ex)  {
				result.Error = ex;
				result.ErrorMessage = "Error code " + currentErrorCode;
			}
			return result;
	    } 
	    
	    @Override
	    protected void onPostExecute(LoadDataResult result) {
	    	LoadDataCompleted.LoadDataCompleted(result);
	    }
	    
	    @Override
	    protected void onCancelled() {
	    	LoadDataResult result = new LoadDataResult();
	    	result.IsCancelled = true;
	    	LoadDataCompleted.LoadDataCompleted(result);
	    }
	    
	}

	
	private void LoadRefreshToken(String username, String password) throws Exception  {
		currentErrorCode = "001";
		LogProgress.LogProgress("Connecting to the server 1/3...");
		// Username and password are HTML-encoded so that markup characters stay inside their XML
		// elements.
		String postParams = String.format(
				"<?xml version=\"1.0\" encoding=\"UTF-8\" standalone=\"yes\"?>" + 
				"<appAuthorization>" +
					"<username>%s</username>" + 
					"<password>%s</password>" +
					"<application>%s</application>" +
					"<accessKeyId>%s</accessKeyId>" +
					"<privateAccessKey>%s</privateAccessKey>" +
				"</appAuthorization>",
				TextUtils.htmlEncode(username), TextUtils.htmlEncode(password), application, accessKey, privateAccessKey);
		UploadStringResult result = httpEngine.UploadString("https://api.sugarsync.com/app-authorization", postParams);
		if (result.HasError)  {
			throw new Exception(result.ErrorMessage);
		}
		// The service returns the token in the Location header, not in the response body.
		RefreshToken = result.LocationHeader;
		if (RefreshToken==null || RefreshToken.length() <= 0)  {
			// A 200-series code marks a response that arrived empty, as opposed to the request
			// failure reported under 001.
			currentErrorCode = "200";
			throw new Exception("RefreshToken empty");
		}
		else  {
			LoadAccessToken();
		}
	}
	
	private void LoadAccessToken() throws Exception  {
		currentErrorCode = "013";
		LogProgress.LogProgress("Connecting to the server 2/3...");
		String postParams = String.format(
				"<?xml version=\"1.0\" encoding=\"UTF-8\" standalone=\"yes\"?>" +
					"<tokenAuthRequest>" +
					  "<accessKeyId>%s</accessKeyId>" + 
					  "<privateAccessKey>%s</privateAccessKey>" +
					  "<refreshToken>%s</refreshToken>" +
					"</tokenAuthRequest>", accessKey, privateAccessKey, RefreshToken);
		// Exchanges the refresh token for the access token, which is used in every later request.
		UploadStringResult result = httpEngine.UploadString("https://api.sugarsync.com/authorization", postParams);

		if (result.HasError)  {
			throw new Exception(result.ErrorMessage);
		}
		this.AccessToken = result.LocationHeader;
		if (AccessToken==null || AccessToken.length() <= 0)  {
			currentErrorCode = "201";
			throw new Exception("AccessToken empty");
		}
		else  {
			LoadUserInfo();
		}
	}
	
	private void LoadUserInfo() throws Exception {
		currentErrorCode = "014";
		LogProgress.LogProgress("Connecting to the server 3/3...");
		DownloadStringResult result = httpEngine.DownloadString("https://api.sugarsync.com/user", AccessToken);
		if (result.HasError)  {
			throw new Exception(result.ErrorMessage);
		}
		this.UserInfo = result.Result;
		if (UserInfo==null || UserInfo.length() <= 0)  {
			currentErrorCode = "203";
			throw new Exception("UserInfo empty");
		}
		else  {
			// Parsing failures come back as null, so they end up here as code 202.
			MagicBriefcaseUrl = FindMagicBriefcaseUrl(UserInfo);
			if (MagicBriefcaseUrl==null || MagicBriefcaseUrl.length() <= 0)  {
				currentErrorCode = "202";
				throw new Exception("MagicBriefcaseUrl empty");
			}
			else  {
				LoadMagicBriefcase();
			}
		}
	}
	
	private void LoadMagicBriefcase() throws Exception  {
		currentErrorCode = "005";
		LogProgress.LogProgress("Checking server contents 1/3...");
		// The query asks for folder entries only.
		DownloadStringResult result = httpEngine.DownloadString(MagicBriefcaseUrl + "/contents?type=folder", AccessToken);
		if (result.HasError)  {
			throw new Exception(result.ErrorMessage);
		}
		MagicBriefcaseContents = result.Result;
		if (MagicBriefcaseContents==null || MagicBriefcaseContents.length() <= 0)  {
			currentErrorCode = "205";
			throw new Exception("MagicBriefcaseContents empty");
		}
		else  {
			// Folder names are matched case-insensitively.
			BaseFolderUrl = FindFolder(baseFolderName, MagicBriefcaseContents);
			if (BaseFolderUrl==null || BaseFolderUrl.length() <= 0)  {
				currentErrorCode = "204";
				throw new Exception("BaseFolderUrl empty");
			}
			else  {
				LoadBaseFolder();
			}
		}
	}
	
	private void LoadBaseFolder() throws Exception  {
		currentErrorCode = "007";
		LogProgress.LogProgress("Checking server contents 2/3...");
		DownloadStringResult result = httpEngine.DownloadString(BaseFolderUrl, AccessToken);
		if (result.HasError)  {
			throw new Exception(result.ErrorMessage);
		}
		BaseFolderContents = result.Result;
		if (BaseFolderContents==null || BaseFolderContents.length() <= 0)  {
			currentErrorCode = "207";
			throw new Exception("BaseFolderContents empty");
		}
		else  {
			// The download folder is looked up inside the base folder's listing, not at the top
			// level.
			DownloadFolderUrl = FindFolder(downloadFolderName, BaseFolderContents);
			if (DownloadFolderUrl==null || DownloadFolderUrl.length() <= 0)  {
				currentErrorCode = "206";
				throw new Exception("DownloadFolderUrl empty");
			}
			else  {
				LoadDownloadFolder();
			}
		}
	}

	private void LoadDownloadFolder() throws Exception  {
		currentErrorCode = "009";
		LogProgress.LogProgress("Checking server contents 3/3...");
		DownloadStringResult result = httpEngine.DownloadString(DownloadFolderUrl, AccessToken);
		if (result.HasError)  {
			throw new Exception(result.ErrorMessage);
		}
		DownloadFolderContents = result.Result;
		if (DownloadFolderContents==null || DownloadFolderContents.length() <= 0)  {
			currentErrorCode = "208";
			throw new Exception("DownloadFolderContents empty");
		}
		else  {
			// Never throws; a parse error leaves the list empty or only partly filled, and an
			// empty list becomes code 300.
			LoadFilesToDownload(DownloadFolderContents);
			if (filesToDownload.size()<=0)  {
				currentErrorCode = "300";
				throw new Exception("No files in folder.");
			}
			else  {
				DownloadFile();
			}
		}
	}
	
	/**
	 * Downloads the head file, passes its bytes to the callback, removes it, then recurses, so the
	 * recursion depth equals the file count. With three files the progress messages read 3, 2,
	 * then 1 left. If a download fails, the remaining files stay in the list and code 011 is
	 * reported.
	 */
	private void DownloadFile() throws Exception {
		currentErrorCode = "011";
		LogProgress.LogProgress("Downloading file (" + filesToDownload.size() + " left) ...");
		SyncFile file = filesToDownload.get(0);
		DownloadFileResult result = httpEngine.DownloadFile(file.FileUrl, AccessToken);
		if (result.HasError)  {
			throw new Exception(result.ErrorMessage);
		}
		else {
			FileDownloaded.FileDownloaded(filesToDownload.get(0).FileName, filesToDownload.get(0).MediaType, result.Result);
			filesToDownload.remove(0);
		}
		if (filesToDownload.size() > 0)  {
			DownloadFile();
		}
	}
	
	/**
	 * Checks collection elements in document order and returns the text of the first contents
	 * child of the first matching one. Returns null if nothing matches or on any exception, for
	 * example a collection that has no displayName.
	 */
	private String FindFolder(String searchFolderName, String contents) {
		try {
			DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
			// Refuse DOCTYPE declarations where the parser supports it
			try {
				dbf.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
			}
			catch (Exception ignored) {
			}
			DocumentBuilder db = dbf.newDocumentBuilder();
			InputStream is = new ByteArrayInputStream(contents.getBytes());
		    org.w3c.dom.Document doc = db.parse(is);
		    // getElementsByTagName matches descendants at any depth, not only direct children.
		    NodeList folders = doc.getElementsByTagName("collection");
		    if (folders != null)  {
		    	for (int i=0; i < folders.getLength(); i++)  {
		    		Element folder = (Element)folders.item(i);
		    		Element displayNameEl = (Element)folder.getElementsByTagName("displayName").item(0);
		    		String folderName = displayNameEl.getFirstChild().getNodeValue();
					if (folderName!=null && folderName.equalsIgnoreCase(searchFolderName))  {
						Element contentsEl = (Element)folder.getElementsByTagName("contents").item(0);
						return contentsEl.getFirstChild().getNodeValue(); 
					}
				}
			}
		}
		catch (Exception ex) {
			Log.e("SYNC", "Error finding folder.", ex);
		}
		return null;
	}
	
	/**
	 * Returns the text of the first magicBriefcase element, or null if there is none or parsing
	 * fails.
	 */
	private String FindMagicBriefcaseUrl(String contents) {
		try {
			DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
			// Refuse DOCTYPE declarations where the parser supports it
			try {
				dbf.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
			}
			catch (Exception ignored) {
			}
			DocumentBuilder db = dbf.newDocumentBuilder();
			InputStream is = new ByteArrayInputStream(contents.getBytes());
		    org.w3c.dom.Document doc = db.parse(is);
		    NodeList items = doc.getElementsByTagName("magicBriefcase");
		    if (items.getLength() > 0)  {
		    	Element magicBriefcaseEl = (Element)items.item(0);
		    	return magicBriefcaseEl.getFirstChild().getNodeValue();
		    }
		}
		catch (Exception ex) {
			Log.e("SYNC", "Error finding folder.", ex);
		}
		return null;
	}

	private void LoadFilesToDownload(String contents) {
		// Reset before parsing so entries from an earlier run are never kept.
		filesToDownload = new ArrayList<SyncFile>();
		try {
			DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
			// Refuse DOCTYPE declarations where the parser supports it
			try {
				dbf.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
			}
			catch (Exception ignored) {
			}
			DocumentBuilder db = dbf.newDocumentBuilder();
			InputStream is = new ByteArrayInputStream(contents.getBytes());
		    org.w3c.dom.Document doc = db.parse(is);
		    NodeList files = doc.getElementsByTagName("file");
		    if (files != null)  {
		    	for (int i=0; i < files.getLength(); i++)  {
		    		// Each file needs displayName, mediaType and fileData; a missing one throws
		    		// and stops the loop, keeping the files already added.
		    		Element file = (Element)files.item(i);
		    		SyncFile syncFile = new SyncFile();
		    		syncFile.FileName = ((Element)file.getElementsByTagName("displayName").item(0)).getFirstChild().getNodeValue();
		    		syncFile.MediaType = ((Element)file.getElementsByTagName("mediaType").item(0)).getFirstChild().getNodeValue();
		    		syncFile.FileUrl = ((Element)file.getElementsByTagName("fileData").item(0)).getFirstChild().getNodeValue(); 
		    		filesToDownload.add(syncFile);
				}
			}
		}
		catch (Exception ex) {
			Log.e("SYNC", "Error loading files to download.", ex);
		}
	}
	
	/**
	 * Receives the final outcome of a LoadData run.
	 */
	public interface LoadDataCompletedDelegate  {
		void LoadDataCompleted(LoadDataResult result);
	}
	
	
	/**
	 * Receives one status line per step and per file download.
	 */
	public interface LogProgressDelegate  {
		void LogProgress(String text);
	}
	
	
	/**
	 * Receives each downloaded file's name, media type and bytes.
	 */
	public interface FileDownlaodedDelegate  {
		void FileDownloaded(String fileName, String mediaType, byte[] bytes);
	}
}
