// Stand-in for com.tencent.mm.sdk.modelpay.PayResp (WeChat Open SDK, which no registry serves).
// The stand-in WXAPIFactory only ever makes one with an unpaid errCode.
package com.tencent.mm.sdk.modelpay;

import com.tencent.mm.sdk.modelbase.BaseResp;

public class PayResp extends BaseResp {
}
