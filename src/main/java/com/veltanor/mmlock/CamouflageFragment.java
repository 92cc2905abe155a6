/*
 * Settings screen for picking a lock mode, which is stored as an int in Preferences, plus two
 * on/off options that each show only under one mode. The view is inflated once and reused on later
 * onCreateView calls. On that first inflate, init fetches the activity, LockSettings and
 * Preferences, looks up the rows and attaches one listener object per row. Those package-level
 * listeners read and write the fields mode, prefs, settings and the two flags directly, then call
 * the update methods to redraw. onResume reloads the stored values and redraws everything, so it
 * relies on findViews having run first.
 */
package com.veltanor.mmlock;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.veltanor.mmlock.common.LockSettings;
import com.veltanor.utils.Logger;
import com.veltanor.utils.Preferences;
import com.umeng.a.f;

public class CamouflageFragment extends Fragment {
	private View rootView;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		createView(inflater);
		return rootView;
	}

	/**
	 * Inflates and initialises only on the first call; later calls reuse the same view tree, so
	 * the looked-up views and listeners carry over.
	 */
	private void createView(LayoutInflater inflater) {
		if (rootView == null) {
			rootView = inflater.inflate(R.layout.activity_camouflage, null);
			init();
		}
		// A reused view may still hang on its previous container, and Android will not add a view
		// that already has a parent, so it is detached before being returned.
		ViewGroup parent = (ViewGroup) rootView.getParent();
		if (parent != null) {
			parent.removeView(rootView);
		}
	}

	private final String tag = "FragmentCamouflage";
	Activity activity;
	LockSettings settings;
	Preferences prefs;
	/**
	 * Holds 0, 1, 2 or 3, which picks the choice mark that updateModeView shows; any other value
	 * leaves every mark hidden.
	 */
	int mode;
	boolean noPwdLockEnabled;
	boolean noPwdLockFEnabled;
	private View noneView;
	private View noneChoiceView;
	private View passwordView;
	private View passwordChoiceView;
	private View collapseView;
	private View collapseChoiceView;
	private View figprintView;
	private View figprintChoiceView;
	private View noPwdLockView;
	private View noPwdLockImgView;
	private View noPwdLockFView;
	private View noPwdLockImgFView;

	/**
	 * Order matters: bindListeners sets listeners on the fields that findViews fills, so swapping
	 * the two would dereference nulls.
	 */
	private void init() {
		Logger.log(tag, "onCreateFragment");
		loadState();
		findViews();
		bindListeners();
	}

	/**
	 * The listeners use activity, settings and prefs later without checks, so they have to be set
	 * here before any click can arrive.
	 */
	private void loadState() {
		activity = getActivity();
		settings = LockSettings.getInstance();
		prefs = Preferences.getInstance(activity);
		((TextView) rootView.findViewById(R.id.toptext)).setText(R.string.menu_collapse);
	}

	private void findViews() {
		noneView = rootView.findViewById(R.id.cf_none);
		noneChoiceView = rootView.findViewById(R.id.cf_none_choice);
		passwordView = rootView.findViewById(R.id.cf_password);
		passwordChoiceView = rootView.findViewById(R.id.cf_password_choice);
		collapseView = rootView.findViewById(R.id.cf_collapse);
		collapseChoiceView = rootView.findViewById(R.id.cf_collapse_choice);
		figprintView = rootView.findViewById(R.id.cf_figprint);
		figprintChoiceView = rootView.findViewById(R.id.cf_figprint_choice);
		noPwdLockView = rootView.findViewById(R.id.cp_no_pwd_lock);
		noPwdLockImgView = rootView.findViewById(R.id.cp_no_pwd_lock_img);
		noPwdLockFView = rootView.findViewById(R.id.cp_no_pwd_lock_f);
		noPwdLockImgFView = rootView.findViewById(R.id.cp_no_pwd_lock_img_f);
	}

	/**
	 * Each listener gets this fragment and works on its fields, so the fragment instance owns all
	 * selection state.
	 */
	private void bindListeners() {
		rootView.findViewById(R.id.btn_sliding_menu).setOnClickListener(new CamouflageBackClickListener(this));
		noneView.setOnClickListener(new CamouflageNoneClickListener(this));
		passwordView.setOnClickListener(new CamouflagePasswordClickListener(this));
		collapseView.setOnClickListener(new CamouflageCollapseClickListener(this));
		figprintView.setOnClickListener(new CamouflageFigprintClickListener(this));
		noPwdLockView.setOnClickListener(new CamouflageNoPwdLockToggleListener(this));
		noPwdLockFView.setOnClickListener(new CamouflageNoPwdLockFToggleListener(this));
	}

	/**
	 * Does nothing when the fragment is detached (getActivity() is null) or when the host is
	 * another activity type.
	 */
	final void backToChat() {
		if (getActivity() != null && getActivity() instanceof LockChatActivity) ((LockChatActivity) getActivity()).openMenu();
	}

	@Override
	public void onResume() {
		super.onResume();
		f.a(tag);
		// These are re-read on every onResume rather than once in init, so values stored after the
		// view was built still show. A missing key reads as mode 0 with both flags off.
		mode = prefs.getInt(settings.lockModeKey(), 0);
		noPwdLockEnabled = prefs.getBoolean(LockSettings.getNoPwdLockKey(), false);
		noPwdLockFEnabled = prefs.getBoolean(LockSettings.getNoPwdLockFKey(), false);
		updateModeView();
		updateNoPwdLockImage();
		updateNoPwdLockFImage();
	}

	/**
	 * The toggle listener calls this right after flipping the flag, and onResume calls it after
	 * reloading; it shows btn_open when the flag is on and btn_close when it is off.
	 */
	final void updateNoPwdLockImage() {
		if (noPwdLockEnabled) noPwdLockImgView.setBackgroundResource(R.drawable.btn_open);
		else noPwdLockImgView.setBackgroundResource(R.drawable.btn_close);
	}

	final void updateNoPwdLockFImage() {
		if (noPwdLockFEnabled) noPwdLockImgFView.setBackgroundResource(R.drawable.btn_open);
		else noPwdLockImgFView.setBackgroundResource(R.drawable.btn_close);
	}

	/**
	 * Example: mode 1 shows the collapse mark and the noPwdLock row, and mode 3 shows the
	 * fingerprint mark and the noPwdLockF row, so each option row appears only under its own mode.
	 */
	final void updateModeView() {
		hideAllChoices();
		switch (mode) {
		case 0:
			noneChoiceView.setVisibility(View.VISIBLE);
			break;
		case 1:
			collapseChoiceView.setVisibility(View.VISIBLE);
			noPwdLockView.setVisibility(View.VISIBLE);
			break;
		case 2:
			passwordChoiceView.setVisibility(View.VISIBLE);
			break;
		case 3:
			figprintChoiceView.setVisibility(View.VISIBLE);
			noPwdLockFView.setVisibility(View.VISIBLE);
			break;
		}
	}

	/**
	 * Hides every view that updateModeView can turn on, so switching from mode 3 to 2 does not
	 * leave the noPwdLockF row showing.
	 */
	private void hideAllChoices() {
		noneChoiceView.setVisibility(View.GONE);
		passwordChoiceView.setVisibility(View.GONE);
		collapseChoiceView.setVisibility(View.GONE);
		figprintChoiceView.setVisibility(View.GONE);
		noPwdLockView.setVisibility(View.GONE);
		noPwdLockFView.setVisibility(View.GONE);
	}

	@Override
	public void onPause() {
		super.onPause();
		f.b(tag);
	}
}
