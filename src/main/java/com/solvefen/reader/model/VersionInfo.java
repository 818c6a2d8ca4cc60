/*
 * Plain public fields, read and written directly.
 */
package com.solvefen.reader.model;

public class VersionInfo {

    public String content;
    public String url;

    public String title;

    public int status;

}
