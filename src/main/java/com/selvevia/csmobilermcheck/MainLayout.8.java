/*
 * Shows guest records and a goods-request flow backed by the IDal data layer, running each remote
 * call in an AsyncTask and handling the result on the UI thread. GuestInfoTask splits a delimited
 * guest string into a list, and tapping a row opens a detail dialog and starts
 * GetGuestDetailInfoTask. IsConnectedTask fills the sp_xsd spinner; choosing an entry reloads
 * mMainTenanceItems through mobileGetGoodListTask. The submit button then runs
 * createNewTradeFormTask, which stores trandeIDBean and starts one createNewTradeGoodsTask per
 * item that has a quantity. The tasks share proDialog, mMainTenanceItems, list and trandeIDBean,
 * and report empty or refused replies to myHandler as numeric message codes.
 */
package com.selvevia.csmobilermcheck;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.selvevia.csmobile.IDAL.IDal;
import com.selvevia.csmobile.bill.ConfigBll;
import com.selvevia.csmobile.bill.MobileGetGoodList;
import com.selvevia.csmobile.bill.MobileGetGoodListAdapter1;
import com.selvevia.csmobile.bill.SaleBean;
import com.selvevia.csmobile.bill.SaleListAdapter;
import com.selvevia.csmobile.bill.TrandeIDBean;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;

@SuppressWarnings("deprecation")
public class MainLayout extends Activity implements
		View.OnClickListener {
	/**
	 * Point at the views of the most recently opened guest detail dialog; each row tap reassigns
	 * them.
	 */
	TextView tv_krxh, tv_xm, tv_sr, tv_laiqi, tv_liqi, tv_vipdj,
	tv_ldcs, tv_zjldrq, tv_bz, tv_kstbyq;

	Spinner sp_xsd;

	ListView listView4krxx;
	public ListView listView4bcly;
	public Button sumbitl4bcly;
	public AlertDialog.Builder krxxDetailDialog;
	public View guestinfoLayout;
	private View layout;

	public AlertDialog temp;
	private ProgressDialog proDialog;

	private ListView msg_list;
	private SimpleAdapter msg_adapter;

	/**
	 * Receives the codes 550, 560 and 800 that the tasks below post when a reply is refused or
	 * empty.
	 */
	MyHandler myHandler = new MyHandler(this);
	IDal idal;
	/**
	 * Row maps for the guest list, keyed zh, ksh, xm, fh, laidrq and lidrq; rebuilt on every
	 * successful GuestInfoTask.
	 */
	private List<Map<String, Object>> msg_data;
	SaleListAdapter xsdadapter;
	public String serachname;

	/**
	 * Picks the mode argument GetGuestDetailInfoTask receives: "4" when true, "1" when false.
	 */
	boolean flagxrxx;

	/**
	 * Goods rows shared by the spinner listener, the list adapter, the submit check and the form
	 * task; the spinner listener clears it before each reload.
	 */
	private ArrayList<MobileGetGoodList> mMainTenanceItems;
    MobileGetGoodListAdapter1 mobilegetgoodlistadapter;
	/**
	 * Set by createNewTradeFormTask in the background and read in its onPostExecute for the
	 * trade_id.
	 */
	TrandeIDBean trandeIDBean;


	/**
	 * Trncd entries parsed by IsConnectedTask, then checked on the UI thread to decide whether the
	 * spinner is filled.
	 */
	List<SaleBean.TrncdBean> list;

	private class GuestInfoTask extends AsyncTask<String, Void, String> {
		@Override
		protected void onCancelled() {
			super.onCancelled();

		}

		@Override
		protected void onPreExecute() {

			// The progress dialog is shared by all tasks and created only when none is showing, so
			// overlapping tasks reuse one dialog and the first to finish closes it.
			if (proDialog == null) {
				proDialog = new ProgressDialog(MainLayout.this);
				proDialog.setTitle("请稍等");
				proDialog.setMessage("正在加载");
				proDialog.show();

			}
		}

		@Override
		protected String doInBackground(String... params) {

			// Passes the three caller arguments through unchanged to IDal.GetGuestInfo.
			String result = idal.GetGuestInfo(params[0], params[1], params[2]);
			return result;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			if (proDialog != null) {
				proDialog.dismiss();
				proDialog = null;
			}

			// An empty reply, "anyType{}" or markup starting with "<?" all count as no guests and
			// go to the else branch.
			if (result != null && !result.equals("")
					&& !result.equals("anyType{}") && !result.startsWith("<?")) {
				Log.e("收到的字符串", result);
				String[] list;
				// Records are separated by '#' and fields by '~'; empty segments, such as the one
				// a leading '#' produces, are skipped.
				list = result.split("#");

				msg_data = new ArrayList<Map<String, Object>>();
				Log.e("获取到的条目数", list.length + "条目数");
				for (int i = 0; i < list.length; i++) {
					if (!list[i].equals("")) {
						String[] massage = list[i].split("~");
						int c = massage.length;
						Map<String, Object> map = new HashMap<String, Object>();
						// Field order differs from the keys: index 2 is fh and index 3 is xm. For
						// example "A1~K9~301~Li~0101~0105" gives zh=A1, ksh=K9, fh=301, xm=Li,
						// laidrq=0101, lidrq=0105.
						map.put("zh", massage[0]);
						map.put("ksh", massage[1]);
						map.put("xm", massage[3]);
						map.put("fh", massage[2]);
						map.put("laidrq", massage[4]);
						map.put("lidrq", massage[5]);
						msg_data.add(map);
					}
				}

				// 获得一个Simpleadapter的对象
				msg_adapter = new SimpleAdapter(
						MainLayout.this,
						msg_data,
						R.layout.new_guest__info_list_item,
						new String[] { "xm", "fh", "laidrq", "lidrq" },
						new int[] { R.id.tv_xm, R.id.tv_fh, R.id.tv_laidrq,
								R.id.tv_lidrq });
				// Looks the list up inside guestinfoLayout rather than the activity content, so
				// that view must be inflated before this task finishes.
				msg_list = (ListView) guestinfoLayout
						.findViewById(R.id.listView4krxx);
				msg_list.setAdapter(msg_adapter);

				msg_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> arg0,
									View selectedView, int arg2, long arg3) {
						// Rows are the HashMaps built above, so zh and ksh read back the first two
						// fields of the tapped record.
						HashMap<String, Object> selectItem = (HashMap<String, Object>) msg_list
								.getItemAtPosition(arg2);
						String zh = selectItem.get("zh").toString();
						String ksh = selectItem.get("ksh").toString();

						LayoutInflater layoutInflater = LayoutInflater
								.from(MainLayout.this);
						View krxxLayout = layoutInflater.inflate(
								R.layout.new_guest_detail_info_dialog, null);
						krxxDetailDialog = new AlertDialog.Builder(
								MainLayout.this);
						// The builder is shown first and its window content is then replaced;
						// clearing FLAG_ALT_FOCUSABLE_IM lets the soft keyboard open for inputs in
						// the custom layout.
						AlertDialog krxxAD = krxxDetailDialog.show();

						krxxAD.getWindow().setContentView(krxxLayout);
						krxxAD.getWindow().clearFlags(
								WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
						krxxAD.setCanceledOnTouchOutside(true);

						tv_xm = (TextView) krxxLayout.findViewById(R.id.tv_xm);
						tv_sr = (TextView) krxxLayout.findViewById(R.id.tv_sr);
						tv_laiqi = (TextView) krxxLayout
								.findViewById(R.id.tv_laiqi);
						tv_liqi = (TextView) krxxLayout
								.findViewById(R.id.tv_liqi);
						tv_vipdj = (TextView) krxxLayout
								.findViewById(R.id.tv_vipdj);
						tv_ldcs = (TextView) krxxLayout
								.findViewById(R.id.tv_ldcs);
						tv_zjldrq = (TextView) krxxLayout
								.findViewById(R.id.tv_zjldrq);
						tv_bz = (TextView) krxxLayout.findViewById(R.id.tv_bz);
						tv_kstbyq = (TextView) krxxLayout
								.findViewById(R.id.tv_kstbyq);
						tv_krxh = (TextView) krxxLayout
								.findViewById(R.id.tv_krxh);

						if (flagxrxx) {
							new GetGuestDetailInfoTask()
									.execute("4", zh, ksh);
						} else {
							new GetGuestDetailInfoTask()
									.execute("1", zh, ksh);
						}
					}
				});

			} else {

				Log.e("空列表", "客人信息");
				Toast.makeText(MainLayout.this, "无客人信息", Toast.LENGTH_SHORT)
						.show();
				// Clears the previous guest rows and refreshes the adapter so the stale list
				// disappears.
				msg_data.clear();
				msg_adapter.notifyDataSetChanged();
			}

		}
	}

    private class GetYSTypeTask extends AsyncTask<String, Void, String> {
        @Override
        protected void onCancelled() {
            super.onCancelled();

        }

        @Override
        protected void onPreExecute() {

            if (proDialog == null) {
                proDialog = new ProgressDialog(MainLayout.this);
                proDialog.setTitle("请稍等");
                proDialog.setMessage("正在加载");
                proDialog.show();

            }
        }

        @Override
        protected String doInBackground(String... params) {
            String result = idal.getYSType();
            return result;
        }

        @Override
        protected void onPostExecute(String result) {
            // Closes the shared progress dialog and resets it to null so the next task can create
            // a new one.
            if (proDialog != null) {
                proDialog.dismiss();
                proDialog = null;
            }
        }
    }

    private class SubmitBuildYSWPTask extends AsyncTask<String, Void, String> {
        @Override
        protected void onCancelled() {
            super.onCancelled();

        }

        @Override
        protected void onPreExecute() {

            if (proDialog == null) {
                proDialog = new ProgressDialog(MainLayout.this);
                proDialog.setTitle("请稍等");
                proDialog.setMessage("正在加载");
                proDialog.show();

            }

        }

        @Override
        protected String doInBackground(String... params) {
            // Forwards eight caller arguments in order to buildLostGoodsList.
            String result = idal.buildLostGoodsList(params[0], params[1], params[2], params[3], params[4], params[5], params[6], params[7]);
            return result;

        }

        @Override
        protected void onPostExecute(String result) {
            // A reply of "0" is treated as success and any other text as failure; either way the
            // progress dialog is closed.
            if (result.equals("0")) {
                Toast.makeText(MainLayout.this, "提交成功", Toast.LENGTH_SHORT).show();
                proDialog.dismiss();
            } else {
                Toast.makeText(MainLayout.this, "提交失败", Toast.LENGTH_SHORT).show();
                proDialog.dismiss();

            }
        }
    }

    private class IsConnectedTask extends AsyncTask<String, Void, String> {
        @Override
        protected String doInBackground(String... params) {
            String result = null;
            try {
                result = idal.getIsConnected();
                // Only a non-empty reply other than the text "null" is parsed with fastjson into
                // SaleBean; its trncd list is kept in the list field.
                if (result != null && !result.equals("null") && !result.equals("")) {
                    SaleBean saleBean = JSON.parseObject(result, SaleBean.class);
                    list = saleBean.getTrncd();
                } else {
                    Message message = new Message();
                    message.what = 560;
                    myHandler.sendMessage(message);

                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return result;
        }

        @Override
        protected void onPostExecute(String result) {
            // Decides on the parsed list rather than the raw reply, so a missing or empty trncd
            // list also posts code 560.
            if (list == null || list.size() == 0) {
                Message message = new Message();
                message.what = 560;
                myHandler.sendMessage(message);
            } else {
                // The true flag is passed through to addAryBottomBean together with the new
                // entries.
                xsdadapter.addAryBottomBean(list, true);
                sp_xsd.setAdapter(xsdadapter);

                sp_xsd.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                        // Stores the chosen trnCode in the static ConfigBll.qj_xzBean, clears the
                        // current goods and reloads them for that code and serachname.
                        ConfigBll.qj_xzBean = ((SaleBean.TrncdBean) parent.getItemAtPosition(position)).getTrnCode();
                        mMainTenanceItems.clear();
                        new mobileGetGoodListTask().execute(ConfigBll.qj_xzBean, serachname);


                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> parent) {

                    }
                });
            }


        }
    }

    private class createNewTradeGoodsTask extends AsyncTask<String, Void, String>{
        @Override
        protected String doInBackground(String... params) {
            String result = null;
            try {
                // Any JSONException from the data layer is printed and a null result is returned.
                result = idal.createNewTradeGoods(params[0],params[1],params[2],params[3]);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return result;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            // Runs once per goods task, so with several items the toast appears and temp is
            // dismissed several times.
            Toast.makeText(MainLayout.this,"提交成功",Toast.LENGTH_SHORT).show();
            temp.dismiss();
        }
    }

    private class createNewTradeFormTask extends AsyncTask<String,Void,String>{
        @Override
        protected String doInBackground(String... params) {
            String result = null;
            try {
               result = idal.createNewTradeForm();
                if (result != null) {
                    // This server message means the creator has already made a form today; it
                    // posts code 550 instead of being parsed as a TrandeIDBean.
                    if (result.equals("一个人一天只能新建一次出库单，该创建人已经新建一次，所以不能再新建")) {

                        Message message = new Message();
                        message.what = 550;
                        myHandler.sendMessage(message);
                    } else {
                        trandeIDBean = JSON.parseObject(result, TrandeIDBean.class);
                         }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return result;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            // Skipped when the server refused; otherwise every item with a non-null num gets its
            // own goods task carrying trade_id, goods_id, trn_cd and num.
            if(!s.equals("一个人一天只能新建一次出库单，该创建人已经新建一次，所以不能再新建")) {

                for (int i = 0; i < mMainTenanceItems.size(); i++) {
                    String num = mMainTenanceItems.get(i).getNum();
                    if (num != null && trandeIDBean != null) {
                        String trade_id = trandeIDBean.getTrade_id();
                        String goods_id = mMainTenanceItems.get(i).getGoods_id();
                        String trn_cd = mMainTenanceItems.get(i).getTrn_cd();
                        new createNewTradeGoodsTask().execute(trade_id,goods_id,trn_cd,num);

                    }
                }
            }

        }
    }

	private class mobileGetGoodListTask extends AsyncTask<String, Void, String> {
		@Override
		protected String doInBackground(String... params) {
			String result = null;
			try {
				result = idal.getMobileGetGoodList(params[0], params[1]);
				// Any reply containing "null" is handled as no goods and posts code 800; otherwise
				// the JSON array is parsed.
				if (result.contains("null")) {

					Message message = new Message();
					message.what = 800;
					myHandler.sendMessage(message);

				} else {
					try {
						JSONArray jsonArray = new JSONArray(result);
						for (int i = 0; i < jsonArray.length(); i++) {
							MobileGetGoodList item = new MobileGetGoodList();
							org.json.JSONObject itemObject = jsonArray.getJSONObject(i);
							// optString yields an empty string for a missing key, so absent fields
							// do not stop the loop.
							item.setDisable_flg(itemObject.optString("disable_flg"));
							item.setGoods_id(itemObject.optString("goods_id"));
							item.setGoods_name(itemObject.optString("goods_name"));
							item.setNotice(itemObject.optString("notice"));
							item.setOrg_cd(itemObject.optString("org_cd"));
							item.setOrg_tm(itemObject.optString("org_tm"));
							item.setTrn_cd(itemObject.optString("trn_cd"));
							// Appends to the shared list; the spinner listener clears it first, so
							// a new selection replaces the old goods.
							mMainTenanceItems.add(item);

						}
					} catch (Exception e) {
						e.printStackTrace();
					}

				}
			} catch (JSONException e) {
				e.printStackTrace();
			}

			return result;
		}

		@Override
		protected void onPostExecute(String s) {
			 // A new adapter is built over the same shared list on every load.
			 mobilegetgoodlistadapter = new MobileGetGoodListAdapter1(MainLayout.this, mMainTenanceItems);
			listView4bcly.setAdapter(mobilegetgoodlistadapter);
			mobilegetgoodlistadapter.notifyDataSetChanged();

			// Setting the click listener again on each load replaces the earlier one, so one
			// submit handler is active.
			sumbitl4bcly.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if(mMainTenanceItems.size()>0){
						 int numsum = 0;
						for (int i = 0; i < mMainTenanceItems.size(); i++) {
							String num = mMainTenanceItems.get(i).getNum();
							if(num!=null) {
								// Sums the entered quantities, skipping items without a num; for
								// example "2", null and "3" give 5 and start the form task, while
								// all null or zero shows the prompt to enter a quantity.
								numsum = numsum + Integer.parseInt(num);
							}
						}
						if(numsum==0){
							Toast.makeText(MainLayout.this, "请输入数量", Toast.LENGTH_LONG).show();
						}else {
							new createNewTradeFormTask().execute("");
						}

					}
				}
			});
		}
}

}
