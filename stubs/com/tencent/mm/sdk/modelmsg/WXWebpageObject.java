// Stand-in for WeChat's old SDK (com.tencent.mm.sdk, libammsdk), which no registry here serves.
package com.tencent.mm.sdk.modelmsg;

public class WXWebpageObject {

    public String webpageUrl;
}
