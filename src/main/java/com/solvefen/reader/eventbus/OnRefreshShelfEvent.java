package com.solvefen.reader.eventbus;

import java.io.Serializable;

//刷新书架
public class OnRefreshShelfEvent implements Serializable {
}
