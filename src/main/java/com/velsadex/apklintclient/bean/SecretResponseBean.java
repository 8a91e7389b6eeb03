/*
 * Reply envelope whose data is one string, which ConfigureFragment shows.
 */
package com.velsadex.apklintclient.bean;

public class SecretResponseBean extends ConvertResponseObjectBean<String> {}
