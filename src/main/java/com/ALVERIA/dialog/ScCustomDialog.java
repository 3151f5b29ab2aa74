/*
 * A Dialog that shows a layout chosen by the caller and exposes that layout's quedin and et_reason
 * views through static fields once onCreate has run.
 */
package com.ALVERIA.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.widget.EditText;
import android.widget.TextView;

import com.ALVERIA.marketing.R;

/**
 * 显示指定布局的对话框。show() 之后 quedin 是布局里的确定按钮，
 * et_reason 是理由输入框（只有 customdialog_no 有，其它布局为 null）。
 * 关闭由调用者自己 dismiss()。
 */
public class ScCustomDialog extends Dialog {
	/**
	 * Static, so each newly created dialog replaces the views of the previous one; read them only
	 * after show() has created this dialog.
	 */
	public static TextView quedin;
	public static EditText et_reason;
	private int layoutResId;

	public ScCustomDialog(Context context, int themeResId, int layoutResId) {
		super(context, themeResId);
		this.layoutResId = layoutResId;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(layoutResId);
		quedin = (TextView) findViewById(R.id.quedin);
		et_reason = (EditText) findViewById(R.id.et_reason);
	}
}
