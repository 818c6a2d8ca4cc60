package com.solvefen.reader.eventbus;

import java.io.Serializable;

/**
 * 购买对话框消失
 */
public class OnBuyDialogDismiss implements Serializable {
}
