package com.solvefen.reader.eventbus;

import java.io.Serializable;

/**
 * 阅读器界面
 */
public class ReaderPageEvent  implements Serializable {
}
