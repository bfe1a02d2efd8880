/*
 * Shared result payload into which Gson maps whichever sections a response carries: user, pending
 * list, transaction info, transaction, channel info and money exchange. A key that is absent from
 * a given response leaves its field null, so callers must null-check the getter for the section
 * they expect.
 */
package com.obnomex.slide.agentapp.model.moneyexchange;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import java.util.List;

public class Result {
    @Expose
    @SerializedName("user")
    private User user;

    @Expose
    @SerializedName("list")
    private List<MoneyExchangePeople.PendingOderList> list;

    @Expose
    @SerializedName("transaction_info")
    private Transaction_info transaction_info;

    @Expose
    @SerializedName("transaction")
    private OrderDetail.ResultBean.TransactionBean transaction;

    @Expose
    @SerializedName("channel_info")
    private ChannelInfo channelInfo;

    @Expose
    @SerializedName("money_exchange")
    private Money_exchange money_exchange;

    public User getUser() {
        return user;
    }

    public List<MoneyExchangePeople.PendingOderList> getList() {
        return list;
    }

    public Transaction_info getTransaction_info() {
        return transaction_info;
    }

    public OrderDetail.ResultBean.TransactionBean getTransaction() {
        return transaction;
    }

    public ChannelInfo getChannelInfo() {
        return channelInfo;
    }

    public Money_exchange getMoney_exchange() {
        return money_exchange;
    }
}
