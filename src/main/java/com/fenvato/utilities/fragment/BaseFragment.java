/*
 * Base support fragment that caches its host activity at creation and reports resume and pause to
 * the statistics wrapper FenvaToLog. It adds start and finish helpers that apply a vertical slide
 * after the call. It also throws away saved state, and offers back-press and child-result hooks
 * that return false until a subclass overrides them.
 */
package com.fenvato.utilities.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.fenvato.utilities.R;
import com.fenvato.utilities.base.BaseActivity;
import com.fenvato.utilities.log.FenvaToLog;

public class BaseFragment extends Fragment {
	
	private Activity mActivity ;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Set only in onCreate, so getMActivity returns null if it is called before onCreate has
		// run.
		mActivity = getActivity();
	}
	
	public void onResume() {
		super.onResume();
		FenvaToLog.onResume(this);
	}


	public Activity getMActivity(){
		return mActivity;
	}

	public void onPause() {
		super.onPause();
		FenvaToLog.onPause(this);
	}
	
	public void startActivityForResult(Intent intent, int requestCode, int animtyp) {
		super.startActivityForResult(intent, requestCode);
		// An animtyp of 0 keeps the default transition, and so does any value other than
		// OVERRIDE_PENDING_TYPE_BUTTON_TO_TOP.
		if (animtyp == 0)
			return;
		if (animtyp == BaseActivity.OVERRIDE_PENDING_TYPE_BUTTON_TO_TOP) {
			getActivity().overridePendingTransition(R.anim.in_from_down, R.anim.out_to_up);
		}
	}
	
	public void startActivity(Intent intent, int animtyp) {
		super.startActivity(intent);
		if (animtyp == 0)
			return;
		if (animtyp == BaseActivity.OVERRIDE_PENDING_TYPE_BUTTON_TO_TOP) {
			getActivity().overridePendingTransition(R.anim.in_from_down, R.anim.out_to_up);
		}
	}
	
	public void finish(int animType) {
		getActivity().finish();
		if (animType == 0)
			return;
		if (animType == BaseActivity.OVERRIDE_PENDING_TYPE_TOP_TO_BUTTON) {
			getActivity().overridePendingTransition(R.anim.in_to_down, R.anim.out_from_up);
		}
	}
	
	public boolean onBackPressed() {
		return false ;
	}
	
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Clearing after super empties the bundle, so nothing saved here comes back when the
		// fragment is re-created.
		outState.clear();
	}
	
	public boolean childActivityResult(){
		return false;
		
	}
}
