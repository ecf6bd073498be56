/*
 * Builds and shows a dialog for writing a text message to one or more numbers, then sends it
 * through SmsManager. The dialog's view is inflated from layout and id resources looked up by name
 * through PackageName. showAlert stores that view in the view field, and getPhoneText, getView()
 * and setView all read it, so they only work after showAlert has built a dialog. The send button
 * reads both fields back and hands them to sendSms, which sends to each semicolon-separated
 * number.
 */
package com.norbebex.jiuyuangou.platform;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.provider.ContactsContract;
import android.telephony.SmsManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.norbebex.jiuyuangou.bean.PackageName;
import com.norbebex.jiuyuangou.utils.JYGLog;

import java.util.ArrayList;

/**
 * 发送短信
 *
 */
public class Sms {
	public ViewGroup view;
	public View.OnClickListener delClick;
	public AlertDialog dialog;
	/**
	 * delClick is read here, when the view is built, so setDelClick must be called before
	 * showAlert for the delete button to get a listener.
	 */
	public ViewGroup getView(final Context context){
		LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		ViewGroup group = (ViewGroup) inflater.inflate(PackageName.getIntValue("layout", "sms_layout"), null);
		Button add = (Button) group.findViewById(PackageName.getIntValue("id", "add"));
		add.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The picked contact comes back through the activity's onActivityResult with
				// request code 1. The dialog is dismissed, so it has to be opened again with
				// showAlert.
				Sms.this.selectContact((Activity) context);
				if(dialog != null){
					dialog.dismiss();
					dialog = null;
				}
			}
		});
		Button del = (Button) group.findViewById(PackageName.getIntValue("id", "del"));
		del.setOnClickListener(delClick);
		return group;
	}
	/**
	 * 监听删除按钮
	 * @param delClick
	 */
	public void setDelClick(View.OnClickListener delClick) {
		this.delClick = delClick;
	}
	public TextView getPhoneText(){
		return (TextView) view.findViewById(PackageName.getIntValue("id", "phone"));
	}
	/**
	 * Returns the phone field's text at index 0 and the message text at index 1, as the send
	 * button expects.
	 */
	public String[] getView(){
		String phones = getPhoneText().getText().toString();
		String text = ((EditText) view.findViewById(PackageName.getIntValue("id", "text"))).getText().toString();
		return new String[]{phones,text};
	}
	public void setView(StringBuilder phones,String text){
		getPhoneText().setText(phones.toString());
		((EditText) view.findViewById(PackageName.getIntValue("id", "text"))).setText(text);
	}

	/**
	 * 显示短信窗口
	 * @param context
	 * @param phones
	 * @param text
	 * @return
	 */
	public AlertDialog showAlert(final Context context,final StringBuilder phones,final String text){
		// With no number, only a toast is shown and null is returned; no dialog, view or dialog
		// field is set.
		if(phones.length() == 0){
			toastPhone(context);
		}else{
			AlertDialog.Builder builder = new AlertDialog.Builder(context);
			builder.setTitle("发送短信");
			view = getView(context);
			setView(phones,text);
			builder.setView(view);
			builder.setPositiveButton("发送", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					String[] views = getView();
					String phones = views[0];
					String text = views[1];
					// The user may have cleared the phone field after the dialog opened, so the
					// number is checked again before sending.
					if(phones == null || "".equals(phones)){
						toastPhone(context);
					}else{
						sendSms(context,text,phones);
					}
				}
			});
			builder.setNegativeButton("取消", null);
			dialog = builder.create();
			dialog.show();
			return dialog;
		}
		return null;
	}
	
	public void selectContact(Activity context){
		Intent intent = new Intent(Intent.ACTION_PICK,ContactsContract.Contacts.CONTENT_URI);
		context.startActivityForResult(intent, 1);
	}
	
	public void sendSms(Context context,String text,String phones){
		SmsManager smsManager = SmsManager.getDefault();
		
		// One broadcast PendingIntent is passed with every part and every number.
		PendingIntent sentPI = PendingIntent.getBroadcast(context, 0,
                new Intent(), 0);
                
		// 多个号码以分号分隔
		String[] phoneArray = phones.split(";");
        
        // A number whose send throws is logged and skipped; the rest are still sent. The toast
        // below says sent when at least one number was sent.
        boolean sent = false;
        for(String phone : phoneArray){
        	try{
        		// 长短信拆分发送
        		if(text.length() >= 70){
        			// A text of 70 or more characters, the single-message length for non-GSM text
        			// such as Chinese, is split by divideMessage, and each part is sent with its
        			// own call.
        			ArrayList<String> list = smsManager.divideMessage(text);
                	for(String str : list){
                		smsManager.sendTextMessage(phone, null, str, sentPI, null);
                	}
        		}else{
        			smsManager.sendTextMessage(phone, null, text, sentPI, null);
        		}
        		// Set only after every part for this number was handed to SmsManager without
        		// throwing.
        		sent = true;
        	}catch(Exception e){
        		JYGLog.e("SMS", e.toString());
        	}
        }
        Toast.makeText(context, sent ? "发送成功！" : "发送失败！", Toast.LENGTH_LONG).show();
        
	}
	
	public void toastPhone(Context context) {
		Toast.makeText(context, "请添加手机号码", Toast.LENGTH_SHORT).show();
	}
	
}
