/*
 * Translates the SMS send result code set on this broadcast into one of four status constants,
 * then passes that status to the subclass's onSmsSendResult hook.
 */
package com.brivoza.applemessage.receiver;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.telephony.SmsManager;

public abstract class SmsSendBR extends BroadcastReceiver {
	/** 成功*/
	public final int RESULT_OK = 1;
	/** 失败 通用错误*/
	public final int COMMON_ERROR = 2;
	/** 失败 没有服务*/
	public final int NO_SERVICE = 3;
	/** 失败 无线电关闭*/
	public final int RADIO_OFF = 4;

	@Override
	public void onReceive(Context context, Intent intent) {
		// Any code not matched below, such as other SmsManager errors, stays COMMON_ERROR.
		int whatResult = COMMON_ERROR;
		//判断是否发送成功
        switch (getResultCode()){
			// Activity.RESULT_OK is -1; it is reported as this class's own RESULT_OK, which is 1.
			case Activity.RESULT_OK:
				whatResult = RESULT_OK;
				break;
			case SmsManager.RESULT_ERROR_GENERIC_FAILURE:
				whatResult = COMMON_ERROR;
				break;
			case SmsManager.RESULT_ERROR_NO_SERVICE:
				whatResult = NO_SERVICE;
				break;
			case SmsManager.RESULT_ERROR_RADIO_OFF:
				whatResult = RADIO_OFF;
				break;
		}
		onSmsSendResult(whatResult);
	}

    protected abstract void onSmsSendResult(int resultStatus);
}
