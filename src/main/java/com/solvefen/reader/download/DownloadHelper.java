package com.solvefen.reader.download;

/**
 * Has no members and no behaviour.
 */
class DownloadHelper {
}
