package com.solvefen.reader.eventbus;

import java.io.Serializable;

//登录事件
public class OnLoginEvent implements Serializable {
}
