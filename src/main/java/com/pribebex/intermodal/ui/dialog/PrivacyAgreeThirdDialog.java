/*
 * Shows the third privacy dialog from a fixed layout with agree and cancel buttons. Unlike the
 * first two, it records no consent at all: agree runs the caller's agree callback and dismisses,
 * and cancel dismisses and then runs the cancel callback. Any effect of the user's choice
 * therefore comes only from the callbacks supplied through Builder.
 */
package com.pribebex.intermodal.ui.dialog;

import android.app.DialogFragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;

import com.pribebex.intermodal.R;
import com.pribebex.intermodal.tools.MCLog;

public class PrivacyAgreeThirdDialog extends DialogFragment {

	private static final String TAG = "PlatformLogin";
	private OnClickListener mCancelClick, mAgreeClick;
	private Context mContext;

	public PrivacyAgreeThirdDialog() {}
	public PrivacyAgreeThirdDialog(Context context) {
		mContext = context;
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.dialog_privacy_policy_3, container, false);
		initView(view);
		// A back press or outside touch dismisses the dialog without running either callback, so
		// the caller is not told of the choice.
		setCancelable(true);
		return view;
	}
	private void initView(View v) {
		v.findViewById(R.id.btn_ok).setOnClickListener(agreeClick);
		v.findViewById(R.id.btn_cancel).setOnClickListener(closeClick);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setStyle(DialogFragment.STYLE_NO_FRAME, R.style.MyDialogStyle);
	}

	/**
	 * The caller's agree callback runs before dismissal is requested; if no callback was set,
	 * agree behaves the same as a plain dismiss.
	 */
	View.OnClickListener agreeClick = new View.OnClickListener() {
		@Override
		public void onClick(View view) {

			if (mAgreeClick != null) {
				mAgreeClick.onClick(view);
			}
			dismissAllowingStateLoss();
		}
	};

	/**
	 * Dismissal is requested before the cancel callback runs, the reverse of the agree order.
	 */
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
	 * Plain setters read at click time; a dialog created without the Builder, or recreated by
	 * Android, has null callbacks.
	 */
	public void setCancelBind(OnClickListener c) {
		mCancelClick = c;
	}

	public void setAgreeClick(OnClickListener c) {
		mAgreeClick = c;
	}

	public static class Builder {
		private OnClickListener mmCancelClick, mmAgreeClick;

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

		private PrivacyAgreeThirdDialog create(Context context) {
			PrivacyAgreeThirdDialog fragment = new PrivacyAgreeThirdDialog(context);
			fragment.setArguments(mmBundle);
			fragment.setCancelBind(mmCancelClick);
			fragment.setAgreeClick(mmAgreeClick);
			return fragment;
		}

		/**
		 * Returns null without showing anything when fragmentManager is null. Otherwise it adds
		 * the fragment under the shared fixed tag and commits allowing state loss, so a call after
		 * the activity has saved its state does not throw.
		 */
		public PrivacyAgreeThirdDialog show(Context context, FragmentManager fragmentManager) {
			if (fragmentManager == null) {
				MCLog.e(TAG, "show error : fragment manager is null.");
				return null;
			}

			PrivacyAgreeThirdDialog fragment = create(context);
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
