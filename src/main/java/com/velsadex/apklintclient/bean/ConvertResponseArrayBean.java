/*
 * Reply envelope whose data is an ArrayList of T.
 */
package com.velsadex.apklintclient.bean;

import java.util.ArrayList;

public class ConvertResponseArrayBean<T> extends ConvertResponseObjectBean<ArrayList<T>> {}
