/*
 * Wraps the request object of a channel_info block, reusing OrderDetail.ResultBean.RequestInfo for
 * its from and to amounts and status.
 */
package com.obnomex.slide.agentapp.model.moneyexchange;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ChannelInfo {
    @Expose
    @SerializedName("request")
    private OrderDetail.ResultBean.RequestInfo request;

    public OrderDetail.ResultBean.RequestInfo getRequest() {
        return request;
    }
}
