/*
 * Holds the endpoint URLs, XML request templates and naming constants used for the storage API
 * calls.
 */
package com.lanleria.common.common.sugarsync;

public class SyncConsts
{
    public final static String AUTH_ACCESS_TOKEN_API_URL  = "https://api.sugarsync.com/authorization";
    public final static String APP_AUTH_REFRESH_TOKEN_API_URL = "https://api.sugarsync.com/app-authorization";
    public final static String USER_INFO_API_URL = "https://api.sugarsync.com/user";
    /**
     * Filled by String.format in this order: username, password, application, access key id,
     * private access key.
     */
    public final static String APP_AUTH_REQUEST_TEMPLATE = "<?xml version=\"1.0\" encoding=\"UTF-8\" standalone=\"yes\"?><appAuthorization><username>%s</username><password>%s</password><application>%s</application><accessKeyId>%s</accessKeyId><privateAccessKey>%s</privateAccessKey></appAuthorization>";
    /**
     * String.format arguments in order: access key id, private access key, refresh token.
     */
    public final static String ACCESS_TOKEN_AUTH_REQUEST_TEMPLATE = "<?xml version=\"1.0\" encoding=\"UTF-8\" standalone=\"yes\"?><tokenAuthRequest><accessKeyId>%s</accessKeyId><privateAccessKey>%s</privateAccessKey><refreshToken>%s</refreshToken></tokenAuthRequest>";

    /**
     * Appended to a folder URL, as in folderUrl + "/contents?type=file", to list only its files.
     */
    public final static String LIST_FILES_URL_SUFFIX = "/contents?type=file";
    public final static String LIST_FOLDERS_URL_SUFFIX = "/contents?type=folder";
    public final static String LIST_CONTENTS_URL_SUFFIX = "/contents";
    public final static String MAGIC_BRIEFCASE_FOLDER_NAME = "magicBriefcase";
    public final static String USER_ELEMENT_NAME = "user";
    /**
     * Regex form of a literal pipe for String.split, so "a|b".split(DATA_SEPARATOR) gives "a" and
     * "b".
     */
    public final static String DATA_SEPARATOR = "\\|";

}
