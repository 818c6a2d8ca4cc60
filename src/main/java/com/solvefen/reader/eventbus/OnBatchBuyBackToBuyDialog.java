package com.solvefen.reader.eventbus;

import java.io.Serializable;

/**
 * 从批量购买返回购买对话框
 */
public class OnBatchBuyBackToBuyDialog implements Serializable {
}
