/*
 * Holds a single int versionStatus.
 */
package com.solvefen.reader.domain;

import java.io.Serializable;

public class VersionDomain implements Serializable {

    public int versionStatus;

}
