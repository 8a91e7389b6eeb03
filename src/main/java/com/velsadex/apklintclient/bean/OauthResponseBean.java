/*
 * Concrete ConvertResponseObjectBean type whose payload is one OauthBean.
 */
package com.velsadex.apklintclient.bean;

public class OauthResponseBean extends ConvertResponseObjectBean<OauthBean> {}
