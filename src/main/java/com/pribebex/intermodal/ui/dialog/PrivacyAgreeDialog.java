/*
 * Shows the first privacy-consent dialog: a message naming the user agreement and the privacy
 * policy, in which every match of either title becomes a tappable link that opens that document's
 * URL with an ACTION_VIEW intent. Builder collects the agree and cancel callbacks, creates the
 * fragment with them and commits it to a FragmentManager. Tapping agree runs the caller's agree
 * callback, then sets LoginManager's isAgree, stores through SharedPreferencesUtils that the
 * agreement need not be shown again, and dismisses. Tapping cancel dismisses first and then runs
 * the cancel callback.
 */
package com.pribebex.intermodal.ui.dialog;

import android.app.DialogFragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pribebex.intermodal.R;
import com.pribebex.intermodal.model.LoginManager;
import com.pribebex.intermodal.tools.Constant;
import com.pribebex.intermodal.tools.MCLog;
import com.pribebex.intermodal.tools.SharedPreferencesUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PrivacyAgreeDialog extends DialogFragment {

	private static final String TAG = "PlatformLogin";
	private Context mContext;
	/**
	 * Assigned in initView and used by setMsgData, so onCreateView must call initView before
	 * setMsgData.
	 */
	TextView tvMsg;
	private OnClickListener mCancelClick, mAgreeClick;

	public PrivacyAgreeDialog() {}
	/**
	 * mContext is set only here. The no-argument constructor, which Android uses to recreate the
	 * dialog, leaves it null, so agreeClick then stores consent through the attached activity.
	 */
	public PrivacyAgreeDialog(Context context) {
		mContext = context;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.dialog_privacy_policy_1, container, false);
		initView(view);
		setMsgData();
		// With cancelable true, a back press or outside touch dismisses the dialog without running
		// either button listener, so neither consent nor the cancel callback is recorded.
		setCancelable(true);

		return view;
	}
	private void initView(View v) {
		tvMsg = v.findViewById(R.id.tv_msg);
		v.findViewById(R.id.btn_ok).setOnClickListener(agreeClick);
		v.findViewById(R.id.btn_cancel).setOnClickListener(closeClick);
	}
	/**
	 * Builds the message text, then covers each match of each title constant with its own
	 * ClickableSpan bound to that title's URL; a title that matches more than once gets a separate
	 * span on each match.
	 */
	private void setMsgData() {
		String str = "亲，感谢您对本平台一直以来的信任与支持！\n" +
				"我们依据最新的监管要求更新了"+ Constant.AGREEMENT_TITLE +"与"+ Constant.YINSI_TITLE +"，特向您说明如下：\n" +
				"1、为向您提供交易相关基础功能，我们会收集使用必要的信息；\n" +
				"2、基于您的授权我们可能会获取您的位置等信息，您有权拒绝或取消授权；\n" +
				"3、我们会采取业界先进的安全措施保护您的信息安全;\n" +
				"4、未经您的同意，我们不会从第三方获取、共享或向其提供您的信息；\n" +
				"5、您可以查询、更正、删除您的个人信息，我们也提供账户注销的渠道。";
		SpannableString sp = new SpannableString(str);
		Pattern p1 = Pattern.compile(Constant.AGREEMENT_TITLE);
		Pattern p2 = Pattern.compile(Constant.YINSI_TITLE);
		Matcher matcher1 = p1.matcher(str);
		while(matcher1.find()){
			ClickableSpan cs = new ClickableSpan() {
				@Override
				public void onClick(View widget) {
					Intent intent = new Intent();        // 创建Intent对象
					intent.setAction(Intent.ACTION_VIEW);
					Uri content_uri = Uri.parse(Constant.AGREEMENT_URL);
					intent.setData(content_uri);
					startActivity(intent);        // 启动Activity
				}
				// Replaces the default link look with a fixed colour and no underline.
				public void updateDrawState(TextPaint ds) {// 改变文字的颜色和下划线
					ds.setColor(Color.parseColor("#2089FE"));
					ds.setUnderlineText(false);
				}
			};
			// The span covers exactly the matched range; EXCLUSIVE_EXCLUSIVE keeps text inserted
			// at either edge out of the link.
			sp.setSpan(cs, matcher1.start(), matcher1.end(),Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
		Matcher matcher2 = p2.matcher(str);
		while(matcher2.find()) {
			ClickableSpan cs = new ClickableSpan() {
				@Override
				public void onClick(View widget) {
					Intent intent = new Intent();        // 创建Intent对象
					intent.setAction(Intent.ACTION_VIEW);
					Uri content_uri = Uri.parse(Constant.YINSI_URL);
					intent.setData(content_uri);
					startActivity(intent);        // 启动Activity
				}

				public void updateDrawState(TextPaint ds) {// 改变文字的颜色和下划线
					ds.setColor(Color.parseColor("#2089FE"));
					ds.setUnderlineText(false);
				}
			};
			sp.setSpan(cs, matcher2.start(), matcher2.end(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
		// A transparent highlight stops a tapped link from drawing a coloured box behind it.
		tvMsg.setHighlightColor(Color.TRANSPARENT);
		tvMsg.setText(sp);
		// Without LinkMovementMethod the TextView does not pass taps to ClickableSpans, so neither
		// link would open.
		tvMsg.setMovementMethod(LinkMovementMethod.getInstance());
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The frameless style and app dialog theme are set in onCreate, before the dialog is
		// built.
		setStyle(DialogFragment.STYLE_NO_FRAME, R.style.MyDialogStyle);
	}

	/**
	 * The listener reads mAgreeClick when it is clicked, so a setter called any time before the
	 * tap still takes effect; a dialog created without the Builder has a null callback and only
	 * records consent and dismisses.
	 */
	View.OnClickListener agreeClick = new View.OnClickListener() {
		@Override
		public void onClick(View view) {

			if (mAgreeClick != null) {
				mAgreeClick.onClick(view);
			}
			// Consent is recorded after the caller's callback returns, so that callback still sees
			// the earlier isAgree value.
			LoginManager.getInstance().isAgree = true;
			SharedPreferencesUtils.setShowAgreement(mContext != null ? mContext : getActivity(), false);
			// dismissAllowingStateLoss avoids the exception a plain dismiss throws when the click
			// arrives after the activity has saved its state.
			dismissAllowingStateLoss();
		}
	};

	View.OnClickListener closeClick = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			dismissAllowingStateLoss();
			if (mCancelClick != null) {
				mCancelClick.onClick(view);
			}
		}
	};

	/**
	 * The callbacks live only in fields and are not put in the arguments, so a fragment Android
	 * recreates comes back with both of them null.
	 */
	public void setCancelBind(OnClickListener c) {
		mCancelClick = c;
	}

	public void setAgreeClick(OnClickListener c) {
		mAgreeClick = c;
	}

	public static class Builder {
		private OnClickListener mmCancelClick, mmAgreeClick;

		/**
		 * Handed to the fragment as its arguments, but nothing is ever put into it.
		 */
		private Bundle mmBundle;

		public Builder() {
			mmBundle = new Bundle();
		}

		public Builder setCancelClick(OnClickListener cancelClick) {
			mmCancelClick = cancelClick;
			return this;
		}

		public Builder setAgreeClick(OnClickListener agreeClick) {
			mmAgreeClick = agreeClick;
			return this;
		}

		private PrivacyAgreeDialog create(Context context) {
			PrivacyAgreeDialog fragment = new PrivacyAgreeDialog(context);
			fragment.setArguments(mmBundle);
			fragment.setCancelBind(mmCancelClick);
			fragment.setAgreeClick(mmAgreeClick);
			return fragment;
		}

		/**
		 * Returns null and shows nothing when fragmentManager is null. Otherwise it adds the new
		 * fragment under a fixed tag and commits allowing state loss; the commit runs
		 * asynchronously, so the returned fragment may not have a view yet.
		 */
		public PrivacyAgreeDialog show(Context context, FragmentManager fragmentManager) {
			if (fragmentManager == null) {
				MCLog.e(TAG, "show error : fragment manager is null.");
				return null;
			}

			PrivacyAgreeDialog fragment = create(context);
			MCLog.e(TAG, "show PlatformLoginDialog.");
			String fragmentManagerTag = "shouyouapp_fragment";
			FragmentTransaction transaction = fragmentManager.beginTransaction();
			transaction.add(fragment, fragmentManagerTag);
			transaction.show(fragment);
			transaction.commitAllowingStateLoss();
			return fragment;
		}
	}

}
