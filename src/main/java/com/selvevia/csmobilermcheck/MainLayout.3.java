/*
 * Builds a "more" menu dialog, and from its buttons opens further dialogs: guest information, a
 * lost-item search, a new lost-item form, a goods list and a settings screen. showMoreDialog
 * inflates every sub-layout up front and wires all button listeners. Each sub-dialog is stored in
 * the shared field temp, so any dismiss call acts on whichever dialog was shown most recently.
 * Network work runs in AsyncTask subclasses started from the listeners, which receive the filter
 * values as string arguments. Spinner choices are turned into short codes held in single-element
 * arrays or listener fields, and each click reads whatever was last selected.
 */
package com.selvevia.csmobilermcheck;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;
import com.selvevia.csmobile.bill.ConfigBll;
import com.selvevia.csmobile.bill.MobileGetGoodList;
import com.selvevia.csmobile.bill.Operator;
import com.selvevia.csmobile.bill.SaleListAdapter;
import com.selvevia.csmobile.common.NetworkUtil;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class MainLayout extends Activity implements OnClickListener {
	Spinner spinner;
	/**
	 * A new SaleListAdapter is created every time the bcly dialog opens, so this field always
	 * refers to the adapter from the latest opening.
	 */
	SaleListAdapter xsdadapter;

	public Button btn_getcount;
	public Button btn_czforbcly;
	Button btn_czforkrxx;
	public Button btn_guestinfo;
	public Button btn_yswp;
	public Button btn_bcly;
	public Button btn_pz;
	public Button sumbitl4bcly;
	public ListView listView4bcly;
	public ListView listView4yswp;
	public TextView tv_count;
	public EditText edt_spmc;
	EditText edt_newsdr;
	EditText edt_newsddd;
	EditText edt_newcfdd;
	EditText edt_newbz;
	Button new_submit;
	Spinner sp_xsd;
	private ConfigBll cBll;

	String[] lxspinnerString;

	/**
	 * Holds the sub-dialog shown most recently. Listeners call dismiss on the value at click time,
	 * not on the dialog that existed when they were registered.
	 */
	public AlertDialog temp;

	private View layout;
	public View gengduoLayout;// 更多布局
	public View guestinfoLayout;
	public View yswpLayout;// 遗失物品页面布局
	public View bclyLayout;
	public View newbuildyswplayout;
	public AlertDialog MorealertDialog;
	public AlertDialog.Builder yswpDialog;
	public AlertDialog.Builder krxxDialog;
	public AlertDialog.Builder bclyDialog;
	public AlertDialog.Builder newyswpDialog;
	/**
	 * True while the rb_zdkr mode is active. It decides whether the search button starts
	 * GuestInfoTask with the room text or starts GetHtldtTask with no arguments.
	 */
	boolean flagxrxx;
	EditText edt_search;
	EditText ed_wpmc;
	EditText ed_sdr;
	RadioButton rb_zdkr;
	RadioButton rb_jrjd;
	/**
	 * Cleared on every radio-button switch, before the matching task is started.
	 */
	private List<Map<String, Object>> msg_data;

	/**
	 * Cleared before each goods search is started from the bcly dialog.
	 */
	private ArrayList<MobileGetGoodList> mMainTenanceItems;

	

	/**
	 * Shows a progress dialog only when none exists, fetches in the background, then dismisses the
	 * dialog and sets the shared reference back to null.
	 */
	private class GetYSTypeTask extends AsyncTask<String, Void, String> {

		@Override
		protected void onCancelled() {
			super.onCancelled();
		}

		@Override
		protected void onPreExecute() {
			// The null check stops a second progress dialog from being stacked when one is already
			// on screen.
			if (proDialog == null) {
				proDialog = new ProgressDialog(MainLayout.this);
				proDialog.setTitle("请稍等");
				proDialog.setMessage("正在加载");
				proDialog.show();
			}
		}

		@Override
		protected String doInBackground(String... params) {

			// Runs off the UI thread. The returned string is passed to onPostExecute.
			String ys = idal.getYSType();
			return ys;

		}

		@Override
		protected void onPostExecute(String result) {
			if (proDialog != null) {
				proDialog.dismiss();
				// Setting this back to null is what lets the next onPreExecute create and show a
				// fresh dialog.
				proDialog = null;
			}
			
		}

	}

	/**
	 * Each call re-inflates every sub-layout and rebuilds the builders, so views and listeners
	 * from an earlier call are dropped and wired again.
	 */
	private void showMoreDialog() {// 实现更多
		// Single-element final arrays let the anonymous spinner listeners write values that the
		// search click and the initial search read later. They start as empty strings, and the
		// first search receives those if no spinner callback has run yet.
		final String[] zt = new String[1];
		zt[0] = "";
		final String[] lx = new String[1];
		lx[0] = "";
		final String[] wpmc = new String[1];
		wpmc[0] = "";
		final String[] sdr = new String[1];
		sdr[0] = "";
		gengduoLayout = LayoutInflater.from(MainLayout.this).inflate(
				R.layout.more_dialog, null);

		// The builder is shown first and the window content is replaced afterwards, so the custom
		// layout takes the place of the default alert layout.
		MorealertDialog = new AlertDialog.Builder(MainLayout.this).show();
		MorealertDialog.getWindow().setContentView(gengduoLayout);
		// AlertDialog sets FLAG_ALT_FOCUSABLE_IM when it has no text input of its own. Clearing it
		// lets EditTexts inside the custom content bring up the soft keyboard.
		MorealertDialog.getWindow().clearFlags(
				WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
		MorealertDialog.setCanceledOnTouchOutside(true);

		LinearLayout ll_all = (LinearLayout) gengduoLayout
				.findViewById(R.id.ll_All);
		LinearLayout ll_bcly = (LinearLayout) gengduoLayout
				.findViewById(R.id.ll_bcly);
		
		// The bcly entry is visible only when both getHtlCd and getBCURL return true. When it is
		// hidden, the weight sum drops from 3 to 2 so the remaining children fill the row.
		if (!cBll.getHtlCd(MainLayout.this)) {
			ll_bcly.setVisibility(View.GONE);
			ll_all.setWeightSum(2f);
		}else{
			if(!cBll.getBCURL(MainLayout.this)){
				ll_bcly.setVisibility(View.GONE);
				ll_all.setWeightSum(2f);
			}else {
				ll_bcly.setVisibility(View.VISIBLE);
				ll_all.setWeightSum(3f);
			}
		}
		

		// These layouts are inflated once per menu opening. The listeners below look up views in
		// these same instances, so field values persist while a sub-dialog is closed and reopened
		// from the same menu.
		guestinfoLayout = LayoutInflater.from(MainLayout.this).inflate(
				R.layout.new_guestinfo_dialog, null);

		yswpLayout = LayoutInflater.from(MainLayout.this).inflate(
				R.layout.new_yswp_dialog, null);

		newbuildyswplayout = LayoutInflater.from(MainLayout.this).inflate(
				R.layout.new_build_yswp_dialog, null);
		bclyLayout = LayoutInflater.from(MainLayout.this).inflate(
				R.layout.new_bcly_dialog, null);

		// Each show() on the same builder creates a new AlertDialog. The guest-info builder, by
		// contrast, is created anew on every click.
		yswpDialog = new AlertDialog.Builder(MainLayout.this);
		newyswpDialog = new AlertDialog.Builder(MainLayout.this);
		bclyDialog = new AlertDialog.Builder(MainLayout.this);

		btn_guestinfo = (Button) gengduoLayout.findViewById(R.id.btn_guestinfo);
		btn_guestinfo.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				MorealertDialog.dismiss();
				krxxDialog = new AlertDialog.Builder(MainLayout.this);

				temp = krxxDialog.show();
				temp.getWindow().setContentView(guestinfoLayout);
				temp.getWindow().clearFlags(
						WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
				temp.setCanceledOnTouchOutside(false);

				rb_zdkr = (RadioButton) guestinfoLayout
						.findViewById(R.id.rb_zdkr);
				rb_jrjd = (RadioButton) guestinfoLayout
						.findViewById(R.id.rb_jrjd);

				// Both radio listeners set the mode flag and clear msg_data. If the network is
				// available they start the task for that mode; otherwise they show a toast.
				rb_zdkr.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View arg0) {
						flagxrxx = true;
						msg_data.clear();
						if (NetworkUtil.isNetworkAvailable(MainLayout.this)) {
							// Same arguments as the initial load below. The search button instead
							// passes the entered room text as the third argument.
							new GuestInfoTask().execute("4", "", "");
						} else {
							Toast.makeText(MainLayout.this, "设置网络", Toast.LENGTH_LONG)
									.show();
						}
					}
				});
				rb_jrjd.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View arg0) {
						flagxrxx = false;
						msg_data.clear();
						if (NetworkUtil.isNetworkAvailable(MainLayout.this)) {

							new GetHtldtTask().execute(new String[0]);
						} else {
							Toast.makeText(MainLayout.this, "设置网络", Toast.LENGTH_LONG)
									.show();
						}
					}
				});

				// The first load follows whichever radio button is checked when the dialog opens,
				// so the flag matches the visible state before any click.
				flagxrxx = rb_zdkr.isChecked();

				if (flagxrxx) {
					if (NetworkUtil.isNetworkAvailable(MainLayout.this)) {
						new GuestInfoTask().execute("4", "", "");
					} else {
						Toast.makeText(MainLayout.this, "设置网络", Toast.LENGTH_LONG)
								.show();
					}
				} else {
					if (NetworkUtil.isNetworkAvailable(MainLayout.this)) {

						new GetHtldtTask().execute(new String[0]);
					} else {
						Toast.makeText(MainLayout.this, "设置网络", Toast.LENGTH_LONG)
								.show();
					}

				}

			}
		});

		// These views are looked up when the menu opens, before the guest dialog is shown. This
		// works because guestinfoLayout was inflated above.
		edt_search = (EditText) guestinfoLayout.findViewById(R.id.edt_search);
		btn_czforkrxx = (Button) guestinfoLayout
				.findViewById(R.id.btn_czforkrxx);

		btn_czforkrxx.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// The text is not trimmed, so input made only of spaces counts as non-empty and
				// starts a search.
				if (edt_search.getText().toString().equals("")) {
					Toast.makeText(MainLayout.this, "请输入房号", Toast.LENGTH_LONG)
							.show();
				} else {
					if (flagxrxx) {
						new GuestInfoTask().execute("4", "", edt_search
								.getText().toString());
					} else {
						// In this mode the room text is not passed on, and GetHtldtTask gets an
						// empty argument array.
						new GetHtldtTask().execute(new String[0]);
					}
				}
			}
		});

		btn_yswp = (Button) gengduoLayout.findViewById(R.id.btn_yswp);
		btn_yswp.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				MorealertDialog.dismiss();

				temp = yswpDialog.show();
				temp.getWindow().setContentView(yswpLayout);
				temp.getWindow().clearFlags(
						WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
				temp.setCanceledOnTouchOutside(true);
				// Labels are turned into codes by text comparison in the listeners below, so
				// renaming a label also needs the matching equals check changed.
				final String[] ztspinnerString = { "全部", "未送还", "已送还", "封存" };
				final String[] lxspinnerString = { "全部", "贵重", "一般", "食品" };
				new GetYSTypeTask().execute(new String[0]);
				// 指定下拉列表的显示数据
				Spinner sp_zt = (Spinner) yswpLayout.findViewById(R.id.sp_zt);
				ArrayAdapter<String> adapter4 = new ArrayAdapter<String>(
						MainLayout.this, // 上下文对象
						android.R.layout.simple_spinner_item, // 单个选项条目布局模板
						ztspinnerString); // 数据源指向数组
				// 设置点开下拉列表的显示风格
				adapter4.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
				// 加载适配器
				sp_zt.setAdapter(adapter4);
				sp_zt.setOnItemSelectedListener(new OnItemSelectedListener() {

					@Override
					public void onItemSelected(AdapterView<?> parent,
							View view, int position, long id) {
						// The position selects a label, which is then replaced by its code. For
						// example, position 2 gives "2", and position 0 gives an empty string.
						zt[0] = ztspinnerString[position];
						if (zt[0].equals("全部")) {
							zt[0] = "";
						} else if (zt[0].equals("未送还")) {
							zt[0] = "1";
						} else if (zt[0].equals("已送还")) {
							zt[0] = "2";
						} else if (zt[0].equals("封存")) {
							zt[0] = "3";
						}
						parent.setVisibility(View.VISIBLE);
					}

					@Override
					public void onNothingSelected(AdapterView<?> parent) {
						// 我们这里不需要处理什么东西
					}
				});
				// 指定Spinner控件的下拉列表
				Spinner sp_lx = (Spinner) yswpLayout.findViewById(R.id.sp_lx);
				ArrayAdapter<String> adapter5 = new ArrayAdapter<String>(
						MainLayout.this, // 上下文对象
						android.R.layout.simple_spinner_item, // 单个选项条目布局模板
						lxspinnerString); // 数据源指向数组
				// 设置点开下拉列表的显示风格
				adapter5.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
				// 加载适配器
				sp_lx.setAdapter(adapter5);
				sp_lx.setOnItemSelectedListener(new OnItemSelectedListener() {
					@Override
					public void onItemSelected(AdapterView<?> parent,
							View view, int position, long id) {
						// Type codes are two digits. For example, position 1 gives "01" and
						// position 3 gives "03".
						lx[0] = lxspinnerString[position];
						if (lx[0].equals("全部")) {
							lx[0] = "";
						} else if (lx[0].equals("贵重")) {
							lx[0] = "01";
						} else if (lx[0].equals("一般")) {
							lx[0] = "02";
						} else if (lx[0].equals("食品")) {
							lx[0] = "03";
						}
						parent.setVisibility(View.VISIBLE);
					}

					@Override
					public void onNothingSelected(AdapterView<?> parent) {
					}
				});
				ed_wpmc = (EditText) yswpLayout.findViewById(R.id.edt_wpmc);
				ed_sdr = (EditText) yswpLayout.findViewById(R.id.edt_sdr);

				Button btn_cz = (Button) yswpLayout.findViewById(R.id.btn_cz);
				btn_cz.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View arg0) {
						// Both inputs are trimmed here. The new-item form sends its fields
						// untrimmed.
						wpmc[0] = ed_wpmc.getText().toString().trim();
						sdr[0] = ed_sdr.getText().toString().trim();
						new GetLostGoodsTask().execute(wpmc[0], zt[0], lx[0],
								sdr[0]);
					}
				});
				final Button btn_xj = (Button) yswpLayout
						.findViewById(R.id.btn_xj);
				btn_xj.setOnClickListener(new OnClickListener() {
					// These fields belong to the listener object, so spinner codes chosen in the
					// form stay set for as long as this listener exists, even when the form is
					// reopened.
					String newzt = "";
					String newlx = "";
					String newwpmc = "";
					String newsdr = "";
					String newsddd = "";
					String newcfdd = "";
					String newbz = "";

					@Override
					public void onClick(View arg0) {
						// Closes the search dialog before showing the form. From here on, temp
						// refers to the form dialog.
						temp.dismiss();
						temp = newyswpDialog.show();
						temp.getWindow().setContentView(newbuildyswplayout);
						temp.getWindow()
								.clearFlags(
										WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
						temp.setCanceledOnTouchOutside(false);
						final String[] newztspinnerString = { "全部", "未送还", "已送还",
								"封存" };
						final String[] newlxspinnerString = { "全部", "贵重", "一般",
								"食品" };
						// 指定下拉列表的显示数据
						Spinner sp_newzt = (Spinner) newbuildyswplayout
								.findViewById(R.id.sp_newzt);
						ArrayAdapter<String> adapter6 = new ArrayAdapter<String>(
								MainLayout.this, // 上下文对象
								android.R.layout.simple_spinner_item, // 单个选项条目布局模板
								newztspinnerString); // 数据源指向数组
						// 设置点开下拉列表的显示风格
						adapter6.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
						// 加载适配器
						sp_newzt.setAdapter(adapter6);
						sp_newzt.setOnItemSelectedListener(new OnItemSelectedListener() {

							@Override
							public void onItemSelected(AdapterView<?> parent,
									View view, int position, long id) {
								// Same mapping as the search status spinner. For example, position
								// 1 gives "1".
								newzt = newztspinnerString[position];
								if (newzt.equals("全部")) {
									newzt = "";
								} else if (newzt.equals("未送还")) {
									newzt = "1";
								} else if (newzt.equals("已送还")) {
									newzt = "2";
								} else if (newzt.equals("封存")) {
									newzt = "3";
								}
								parent.setVisibility(View.VISIBLE);
							}

							@Override
							public void onNothingSelected(AdapterView<?> parent) {
							}
						});
						// 指定Spinner控件的下拉列表
						Spinner sp_newlx = (Spinner) newbuildyswplayout
								.findViewById(R.id.sp_newlx);
						ArrayAdapter<String> adapter7 = new ArrayAdapter<String>(
								MainLayout.this, // 上下文对象
								android.R.layout.simple_spinner_item, // 单个选项条目布局模板
								newlxspinnerString); // 数据源指向数组
						// 设置点开下拉列表的显示风格
						adapter7.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
						// 加载适配器
						sp_newlx.setAdapter(adapter7);
						sp_newlx.setOnItemSelectedListener(new OnItemSelectedListener() {
							@Override
							public void onItemSelected(AdapterView<?> parent,
									View view, int position, long id) {
								// An empty code from position 0 is rejected on submit, so a real
								// type must be chosen.
								newlx = newlxspinnerString[position];
								if (newlx.equals("全部")) {
									newlx = "";
								} else if (newlx.equals("贵重")) {
									newlx = "01";
								} else if (newlx.equals("一般")) {
									newlx = "02";
								} else if (newlx.equals("食品")) {
									newlx = "03";
								}
								parent.setVisibility(View.VISIBLE);
							}

							@Override
							public void onNothingSelected(AdapterView<?> parent) {
							}
						});
						// ed_wpmc now points at the form's item-name field, which is the field the
						// submit handler reads.
						ed_wpmc = (EditText) newbuildyswplayout
								.findViewById(R.id.edt_newwpmc);
						edt_newsdr = (EditText) newbuildyswplayout
								.findViewById(R.id.edt_newsdr);
						edt_newsdr = (EditText) newbuildyswplayout
								.findViewById(R.id.edt_newsdr);
						edt_newsddd = (EditText) newbuildyswplayout
								.findViewById(R.id.edt_newsddd);
						edt_newcfdd = (EditText) newbuildyswplayout
								.findViewById(R.id.edt_newcfdd);
						edt_newbz = (EditText) newbuildyswplayout
								.findViewById(R.id.edt_newbz);
						new_submit = (Button) newbuildyswplayout
								.findViewById(R.id.new_submit);
						new_submit.setOnClickListener(new OnClickListener() {

							@Override
							public void onClick(View arg0) {
								// Values are read only when submit is clicked, so any edits made
								// until then are sent.
								newwpmc = ed_wpmc.getText().toString();
								newsdr = edt_newsdr.getText().toString();
								newsddd = edt_newsddd.getText().toString();
								newcfdd = edt_newcfdd.getText().toString();
								newbz = edt_newbz.getText().toString();
								// Checks run in order: name, type, finder, then found place. The
								// first failure shows a toast and nothing is sent. Status, storage
								// place and remark may be empty.
								if (newwpmc.equals("")) {
									Toast.makeText(MainLayout.this, "请输入物品名称",
											Toast.LENGTH_LONG).show();
								} else if (newlx.equals("")) {
									Toast.makeText(MainLayout.this, "请选择物品类型",
											Toast.LENGTH_LONG).show();
								} else if (newsdr.equals("")) {
									Toast.makeText(MainLayout.this, "请输入拾到人",
											Toast.LENGTH_LONG).show();
								} else if (newsddd.equals("")) {
									Toast.makeText(MainLayout.this, "请输入拾地点",
											Toast.LENGTH_LONG).show();
								} else {
									// Sends eight values, ending with the staff code from
									// Operator. The dialog is dismissed straight after the task
									// starts, without waiting for its result.
									new SubmitBuildYSWPTask()
											.execute(newwpmc, newzt, newlx,
													newsdr, newsddd, newcfdd,
													newbz, Operator.staffcd());
									temp.dismiss();
								}
							}
						});

					}

				});
				listView4yswp = (ListView) yswpLayout
						.findViewById(R.id.listView4yswp);
				// Dismisses whatever temp refers to when clicked.
				ImageButton cancel4yswp = (ImageButton)yswpLayout
						.findViewById(R.id.cancel4yswp);
				cancel4yswp.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						temp.dismiss();
					}
				});

				// Runs an initial search with whatever values the filter arrays hold at this
				// point.
				new GetLostGoodsTask().execute(wpmc[0], zt[0], lx[0], sdr[0]);

			}
		});

		btn_bcly = (Button) gengduoLayout.findViewById(R.id.btn_bcly);
		btn_bcly.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The menu is closed before the bcly dialog is shown, so only one of the two is on
				// screen.
				MorealertDialog.dismiss();
				temp = bclyDialog.show();
				temp.getWindow().setContentView(bclyLayout);
				temp.getWindow().clearFlags(
						WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
				temp.setCanceledOnTouchOutside(false);
				sp_xsd = (Spinner) bclyLayout.findViewById(R.id.sp_xsd);

				listView4bcly = (ListView) bclyLayout
						.findViewById(R.id.listView4bcly);

				// Started with a single empty-string argument, before the adapter and input fields
				// are set up.
				new IsConnectedTask().execute("");

				xsdadapter = new SaleListAdapter(MainLayout.this);

				edt_spmc = (EditText) bclyLayout.findViewById(R.id.edt_spmc);// 商品名称输入框
				btn_czforbcly = (Button) bclyLayout
						.findViewById(R.id.btn_czforbcly);
				btn_czforbcly.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						// An empty goods name only shows a toast. The list is left unchanged and
						// no task starts.
						if (edt_spmc.getText().toString().equals("")) {
							Toast.makeText(MainLayout.this, "请输入商品名称",
									Toast.LENGTH_LONG).show();
						} else {
							String spmc = edt_spmc.getText().toString();
							// The list is cleared before the task starts. ConfigBll.qj_xzBean and
							// the entered name are passed as the task arguments.
							mMainTenanceItems.clear();
							new mobileGetGoodListTask().execute(
									ConfigBll.qj_xzBean, spmc);

						}
					}
				});
				btn_getcount = (Button) bclyLayout
						.findViewById(R.id.btn_getcount);

				tv_count = (TextView) bclyLayout.findViewById(R.id.tv_count);

				sumbitl4bcly = (Button) bclyLayout
						.findViewById(R.id.sumbitl4bcly);

			}
		});

		btn_pz = (Button) gengduoLayout.findViewById(R.id.btn_pz);
		btn_pz.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Opens the Config activity. Unlike the other menu buttons, this one does not
				// dismiss the menu dialog first.
				Intent intent = new Intent(MainLayout.this, Config.class);
				startActivity(intent);
			}
		});

	}
}
