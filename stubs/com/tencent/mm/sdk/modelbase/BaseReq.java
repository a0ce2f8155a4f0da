// Stand-in for WeChat's old SDK (com.tencent.mm.sdk, libammsdk), which no registry here serves.
package com.tencent.mm.sdk.modelbase;

public abstract class BaseReq {

    public String transaction;

    public abstract int getType();
}
