/*
 * Shows, for the room in rcl, a status dialog with the room's details and its lock list, and lets
 * the user create, update, delete or cancel a maintenance, pause or close lock on it. btnSuoFang
 * inflates four layouts and fills the status view from values looked up by key through
 * CommonMethod. It then starts GetLockListTask for the room and wires every button and list click.
 * Each create button, if its permission flag is set, swaps the status dialog for one shared entry
 * form whose submit sends room, type code, note, two dates and reason codes to SendNewLockTask. A
 * list click loads that row's map into an edit form that leads to UpdateLockTask or, through a
 * delete form, to DeleteLockTask. rcl and clnSpinnerString must be set before these dialogs are
 * opened.
 */
package com.selvevia.csmobilermcheck;

import android.app.Activity;
import android.app.AlertDialog;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;
import com.selvevia.csmobile.common.CommonMethod;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The room dialogs are all built by the inner onClickToSuofang helper, which reads and writes the
 * outer fields declared below.
 */
public class MainLayout extends Activity implements View.OnClickListener {

    /**
     * Starts false, so the maintenance button only shows the no-permission tip until this is set
     * true; it is read at click time, not when the dialog is built.
     */
    private boolean IsmaintainRoom = false; // 维修权限
    /**
     * Gates the pause button the same way and is also read at click time.
     */
    private boolean IsstopRoom = false; // 暂停权限
    /**
     * Gates the close button the same way and is also read at click time.
     */
    private boolean IscloseRoom = false; // 关闭权限

    private View layout;
    /**
     * Reassigned to a freshly inflated status layout on every btnSuoFang call, so each opening
     * gets its own view tree.
     */
    private View sflayout; // 封房弹出框
    /**
     * Room number used as the status title, as GetLockListTask's argument and as roomNum in every
     * create, update, delete and cancel request. It is read when each button is pressed, not
     * copied when the dialog opens.
     */
    String rcl;
    /**
     * Replaced with a new empty list each time btnSuoFang runs, dropping the reference to any
     * earlier list.
     */
    private List<Map<String, Object>> msg_data;

    Spinner spinner;
    /**
     * Shadowed inside onClickToSuofang by its own private temp, so the dialogs shown there never
     * assign this field.
     */
    public AlertDialog temp;
    /**
     * Labels shown in the delete form's spinner; the selected position indexes this same array, so
     * it must be non-null and unchanged between filling the adapter and pressing a button.
     */
    String[] clnSpinnerString;

    // 封房：房态弹出框以及锁房的新建、修改、删除
    private class onClickToSuofang implements View.OnClickListener {
        /**
         * Status code looked up under "RmStusDrpt"; if it is the literal text "null" it is shown
         * blank.
         */
        private String _dg_grid_roomstus;
        /**
         * Looked up under "RmDrpt" and shown as the room type, blank when the text is "null".
         */
        private String _dg_grid_roomType;
        private String roomTyp = "";
        private String room_kydm = "";
        private String room_scdm = "";
        private String room_notice = "";
        /**
         * Its content at submit time is sent as reasonCode, the last argument of every new lock;
         * nothing in btnSuoFang appends to it.
         */
        private StringBuffer reasonCodes = new StringBuffer("");
        /**
         * Index of the lock row clicked last, used to fetch that row's map from the list adapter.
         */
        private int listViewPosition;

        // 使temp拿到setOnItemClickListener内dismiss
        private AlertDialog temp;
        private AlertDialog tempDelete;
        /**
         * info is for the shared create form, info4update for the edit form and deleteInfo for the
         * delete form. Each show() call builds a new dialog from its builder.
         */
        private AlertDialog.Builder info;
        private AlertDialog.Builder info4update;
        private AlertDialog.Builder deleteInfo;
        /**
         * Reassigned from infoLayout on every submit, so it always refers to the note field of the
         * current form.
         */
        private EditText notice;
        private ListView listView;
        /**
         * Shadows the outer spinner field and is set from the create form's spinner1 when the
         * dialog is built.
         */
        private Spinner spinner;
        private View layout;
        /**
         * One view shared by the maintenance, pause and close create forms; only the title text
         * and the submit listener differ between them.
         */
        private View infoLayout;
        private View infoUpdateLayout;
        /**
         * Content of the delete/cancel form; the same view is handed to deleteInfo on every open.
         */
        private View deleteLayout;

        /**
         * Builds and shows the status dialog for rcl and wires all follow-up dialogs. Each call
         * inflates fresh layouts, so listeners from an earlier call stay on the old views.
         */
        private void btnSuoFang() {
            msg_data = new ArrayList<Map<String, Object>>();
            // equals is called on every looked-up value below, so a null result from any of these
            // keys would throw before the dialog is shown.
            _dg_grid_roomstus = CommonMethod.HashMaptoString("RmStusDrpt");
            _dg_grid_roomType = CommonMethod.HashMaptoString("RmDrpt");
            roomTyp = CommonMethod.HashMaptoString("UserTypNotice");
            room_kydm = CommonMethod.HashMaptoString("KyNmNotice");
            room_scdm = CommonMethod.HashMaptoString("MarketNm");
            room_notice = CommonMethod.HashMaptoString("MarketNmNotice");
            if (_dg_grid_roomstus.equals("A")
                    || _dg_grid_roomstus.equals("V")
                    || _dg_grid_roomstus.equals("B")
                    || _dg_grid_roomstus.equals("O")
                    || _dg_grid_roomstus.equals("U")
                    || _dg_grid_roomstus.equals("S")
                    || _dg_grid_roomstus.equals("I")) {
            } else {
            }
            // Inflated with a null parent, so it is attached only when the dialog window's
            // setContentView takes it.
            sflayout = LayoutInflater.from(MainLayout.this).inflate(
                    R.layout.room_status_grid, null);
            infoLayout = LayoutInflater.from(MainLayout.this).inflate(
                    R.layout.new_lock_dialog, null);
            infoUpdateLayout = LayoutInflater.from(MainLayout.this).inflate(
                    R.layout.update_lock_dialog, null);
            deleteLayout = LayoutInflater.from(MainLayout.this).inflate(
                    R.layout.delete_lock, null);
            TextView rmNumType = (TextView) sflayout
                    .findViewById(R.id.roomNum4rmStatus);
            TextView rmType = (TextView) sflayout
                    .findViewById(R.id.roomType4rmStatus);
            TextView rmStatus = (TextView) sflayout
                    .findViewById(R.id.roomStatus4rmStatus);
            TextView rmTyp = (TextView) sflayout.findViewById(R.id.roomTyp);
            TextView rm_kydm = (TextView) sflayout.findViewById(R.id.room_kydm);
            TextView rm_scdm = (TextView) sflayout.findViewById(R.id.room_scdm);
            TextView rm_notice = (TextView) sflayout
                    .findViewById(R.id.room_notice);

            // A looked-up field whose text is the word "null" is shown empty instead of printing
            // that word.
            if (roomTyp.equals("null")) {
                rmTyp.setText("");
            } else {
                rmTyp.setText(roomTyp);
            }
            if (room_kydm.equals("null")) {
                rm_kydm.setText("");
            } else {
                rm_kydm.setText(room_kydm);
            }
            if (room_scdm.equals("null")) {
                rm_scdm.setText("");
            } else {
                rm_scdm.setText(room_scdm);
            }
            if (room_notice.equals("null")) {
                rm_notice.setText("");
            } else {
                rm_notice.setText(room_notice);
            }

            // rcl is set directly, with no "null" check, unlike the looked-up fields.
            rmNumType.setText(rcl);
            if (_dg_grid_roomType.equals("null")) {
                rmType.setText("");
            } else {
                rmType.setText(_dg_grid_roomType);
            }
            if (_dg_grid_roomstus.equals("null")) {
                rmStatus.setText("");
            } else {
                rmStatus.setText(_dg_grid_roomstus);
            }

            // 获取所有的UI控件
            spinner = (Spinner) infoLayout.findViewById(R.id.spinner1);
            notice = (EditText) infoLayout.findViewById(R.id.editText1);
            // Builder.show() first creates and displays an empty dialog. Its window content is
            // then replaced by the custom layout, because a replacement made before show would be
            // overwritten when the dialog builds its own content.
            final AlertDialog temp2 = new AlertDialog.Builder(MainLayout.this)
                    .show();
            temp2.getWindow().setContentView(sflayout);
            // With the content replaced this way the window can keep the soft keyboard from
            // appearing. Clearing FLAG_ALT_FOCUSABLE_IM lets the EditTexts in the custom layouts
            // take input.
            temp2.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
            // An outside tap closes the status dialog, while the create forms below use false so a
            // stray tap does not discard typed notes and dates.
            temp2.setCanceledOnTouchOutside(true);
            // Created once per call and reused by every click for as long as this dialog's views
            // live.
            info = new AlertDialog.Builder(MainLayout.this);
            info4update = new AlertDialog.Builder(MainLayout.this);
            deleteInfo = new AlertDialog.Builder(MainLayout.this);

            // 创建弹窗时启动异步线程GetLockListTask
            String roomNum2 = rcl;
            // Started once per opening with the room number as its only argument; the dialog is
            // already visible, so the list can fill in after this call returns.
            new GetLockListTask().execute(roomNum2);

            // 1为关闭按钮
            ImageButton iButton1 = (ImageButton) sflayout
                    .findViewById(R.id.closeBtn4Status);
            iButton1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Only closes the status dialog; no request is sent.
                    temp2.dismiss();
                }
            });

            // 2为新建维修按钮
            ImageButton iButton2 = (ImageButton) sflayout
                    .findViewById(R.id.newWeiXiuBtn);
            iButton2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Checked on every press, so a flag changed while the dialog is open takes
                    // effect on the next press.
                    if (!IsmaintainRoom) { // 维修权限判断
                        showTipDialog("提示", "您没有权限", "确定");
                    } else {
                        // The status dialog is closed first so only one dialog is visible; nothing
                        // shown here reopens it.
                        temp2.dismiss();
                        TextView title = (TextView) infoLayout
                                .findViewById(R.id.title4newlock);
                        // The title is the only visible difference between the three create forms,
                        // because they share infoLayout.
                        title.setText("    新建维修");
                        // Stored in the inner temp so it can be dismissed later; each press
                        // replaces the reference with a new dialog.
                        temp = info.show();
                        temp.getWindow().setContentView(infoLayout);
                        temp.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
                        temp.setCanceledOnTouchOutside(false);

                        // 异步加载维修原因
                        new GetTypeTask().execute("U");

                        // 封房确定按钮
                        ImageButton btn = (ImageButton) infoLayout
                                .findViewById(R.id.submitLock);
                        // setOnClickListener replaces the previous listener on this shared button,
                        // so the type sent is that of the create button pressed last. For example,
                        // a form opened from the pause button after one opened from this button
                        // submits "S".
                        btn.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // rcl is read when submit is pressed, not when the form opened.
                                String roomNum = rcl;
                                // The same "U" was passed to GetTypeTask when the form opened.
                                String objType = "U";
                                notice = (EditText) infoLayout
                                        .findViewById(R.id.editText1);
                                // Only the maintenance path rejects an empty note; it shows the
                                // toast and returns without starting a task, leaving the form
                                // open.
                                if (notice.getText().toString().equals("")) {
                                    Toast.makeText(MainLayout.this, "请选择原因",
                                            Toast.LENGTH_SHORT).show();
                                    return;
                                }
                                String noticeString = notice.getText()
                                        .toString();
                                // Both pickers live on the shared layout, so they keep whatever
                                // was picked in an earlier opening of any of the three forms.
                                DatePicker datePickerTime = (DatePicker) infoLayout
                                        .findViewById(R.id.datePickerFROM);
                                DatePicker datePickerTimeTO = (DatePicker) infoLayout
                                        .findViewById(R.id.datePickerTO);
                                StringBuffer sb = new StringBuffer();
                                // DatePicker months are zero-based, so 1 is added. Parts are not
                                // zero-padded, so month index 2 and day 5 give the year followed
                                // by "-3-5".
                                sb.append(datePickerTime.getYear())
                                        .append("-")
                                        .append((datePickerTime.getMonth() + 1))
                                        .append("-")
                                        .append(datePickerTime.getDayOfMonth());
                                String dateFrom = sb.toString();

                                // The end date uses the same unpadded year-month-day form as
                                // dateFrom.
                                StringBuffer sb1 = new StringBuffer();
                                sb1.append(datePickerTimeTO.getYear())
                                        .append("-")
                                        .append((datePickerTimeTO.getMonth() + 1))
                                        .append("-")
                                        .append(datePickerTimeTO
                                                .getDayOfMonth());
                                String dateTO = sb1.toString();
                                Log.e("时间获取", "从：" + dateFrom + "到：" + dateTO);
                                // Whatever reasonCodes holds at this moment is sent; this listener
                                // does not clear it afterwards.
                                String reasonCode = reasonCodes.toString();
                                // Arguments go in the order room, type, note, from, to, reason;
                                // the task is started and the form stays open.
                                new SendNewLockTask().execute(roomNum, objType,
                                        noticeString, dateFrom, dateTO,
                                        reasonCode);
                            }
                        });
                    }
                }
            });

            // 3为新建暂停按钮
            ImageButton iButton3 = (ImageButton) sflayout
                    .findViewById(R.id.newZanTingBtn);
            // Same flow as the maintenance button, but gated by IsstopRoom and sending type "S".
            iButton3.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!IsstopRoom) { // 暂停权限判断
                        showTipDialog("提示", "您没有权限", "确定");
                    } else {
                        // Closing the status dialog first keeps only the create form on screen.
                        temp2.dismiss();
                        TextView title = (TextView) infoLayout
                                .findViewById(R.id.title4newlock);
                        // Only the title marks this shared form as the pause form.
                        title.setText("    新建暂停");
                        temp = info.show();
                        temp.getWindow().setContentView(infoLayout);
                        temp.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
                        temp.setCanceledOnTouchOutside(false);
                        // Loads reasons with "S", the same code later sent as objType.
                        new GetTypeTask().execute("S");
                        // 封房确定按钮
                        ImageButton btn = (ImageButton) infoLayout
                                .findViewById(R.id.submitLock);
                        // Replaces whatever submit listener the previously opened create form left
                        // on the shared button.
                        btn.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                String roomNum = rcl;
                                String objType = "S";
                                notice = (EditText) infoLayout
                                        .findViewById(R.id.editText1);
                                // There is no empty check on this path, so an empty note is sent
                                // as "".
                                String noticeString = notice.getText()
                                        .toString();
                                DatePicker datePickerTime = (DatePicker) infoLayout
                                        .findViewById(R.id.datePickerFROM);
                                DatePicker datePickerTimeTO = (DatePicker) infoLayout
                                        .findViewById(R.id.datePickerTO);
                                // Uses the same zero-based month adjustment as the maintenance
                                // form.
                                StringBuffer sb = new StringBuffer();
                                sb.append(datePickerTime.getYear())
                                        .append("-")
                                        .append((datePickerTime.getMonth() + 1))
                                        .append("-")
                                        .append(datePickerTime.getDayOfMonth());
                                String dateFrom = sb.toString();
                                StringBuffer sb1 = new StringBuffer();
                                sb1.append(datePickerTimeTO.getYear())
                                        .append("-")
                                        .append((datePickerTimeTO.getMonth() + 1))
                                        .append("-")
                                        .append(datePickerTimeTO
                                                .getDayOfMonth());
                                String dateTO = sb1.toString();
                                Log.e("时间获取", "从：" + dateFrom + "到：" + dateTO);
                                String reasonCode = reasonCodes.toString();
                                // Uses the same six-argument order as the maintenance submit.
                                new SendNewLockTask().execute(roomNum, objType,
                                        noticeString, dateFrom, dateTO,
                                        reasonCode);
                            }
                        });
                    }
                }
            });

            // 4为新建关闭按钮
            ImageButton iButton4 = (ImageButton) sflayout
                    .findViewById(R.id.newGuanBiBtn);

            // Close-lock flow, gated by IscloseRoom and sending type "I".
            iButton4.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!IscloseRoom) { // 关闭权限判断
                        showTipDialog("提示", "您没有权限", "确定");
                    } else {
                        temp2.dismiss();
                        TextView title = (TextView) infoLayout
                                .findViewById(R.id.title4newlock);
                        // Only the title marks the shared form as the close form.
                        title.setText("    新建关闭");
                        temp = info.show();
                        temp.getWindow().setContentView(infoLayout);
                        temp.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
                        temp.setCanceledOnTouchOutside(false);

                        // 异步加载关闭原因
                        new GetTypeTask().execute("I");
                        // 封房确定按钮
                        ImageButton btn = (ImageButton) infoLayout
                                .findViewById(R.id.submitLock);
                        // This listener replaces the previous one on the shared submit button.
                        btn.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                String roomNum = rcl;
                                // Matches the "I" passed to GetTypeTask when this form opened.
                                String objType = "I";
                                notice = (EditText) infoLayout
                                        .findViewById(R.id.editText1);
                                // An empty note is sent as is.
                                String noticeString = notice.getText()
                                        .toString();
                                DatePicker datePickerTime = (DatePicker) infoLayout
                                        .findViewById(R.id.datePickerFROM);
                                DatePicker datePickerTimeTO = (DatePicker) infoLayout
                                        .findViewById(R.id.datePickerTO);
                                StringBuffer sb = new StringBuffer();
                                sb.append(datePickerTime.getYear())
                                        .append("-")
                                        .append((datePickerTime.getMonth() + 1))
                                        .append("-")
                                        .append(datePickerTime.getDayOfMonth());
                                String dateFrom = sb.toString();

                                StringBuffer sb1 = new StringBuffer();
                                sb1.append(datePickerTimeTO.getYear())
                                        .append("-")
                                        .append((datePickerTimeTO.getMonth() + 1))
                                        .append("-")
                                        .append(datePickerTimeTO
                                                .getDayOfMonth());
                                String dateTO = sb1.toString();
                                Log.e("时间获取", "从：" + dateFrom + "到：" + dateTO);
                                String reasonCode = reasonCodes.toString();
                                // Uses the same argument order as the other two create paths.
                                new SendNewLockTask().execute(roomNum, objType,
                                        noticeString, dateFrom, dateTO,
                                        reasonCode);
                            }
                        });
                    }
                }
            });
            // Each row of this list is a map read by key when it is clicked.
            listView = (ListView) sflayout.findViewById(R.id.listView1);
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view,
                        int position, long id) {
                    // The status dialog is closed before the edit form opens.
                    listViewPosition = position;
                    temp2.dismiss();
                    // The row must hold non-null "notice", "dateFrom", "dateTo" and "type"
                    // entries, because toString is called on each; "shrNum" may be missing.
                    final Map<String, Object> infomation = (Map<String, Object>) listView
                            .getAdapter().getItem(listViewPosition);
                    Log.e("shrNum", infomation.get("shrNum") + "");
                    EditText editText = (EditText) infoUpdateLayout.findViewById(R.id.editText14update);
                    editText.setText(infomation.get("notice").toString());

                    DatePicker datePickerTime = (DatePicker) infoUpdateLayout
                            .findViewById(R.id.datePickerFROM4update);
                    DatePicker datePickerTimeTO = (DatePicker) infoUpdateLayout
                            .findViewById(R.id.datePickerTO4update);
                    String from = infomation.get("dateFrom").toString();
                    String to = infomation.get("dateTo").toString();
                    // Only the text before the first space is kept and then split on "-". A value
                    // like "Y-M-D hh:mm" gives three parts, and a month part of 7 is passed to
                    // init as 6 because DatePicker months are zero-based.
                    String[] dateFrom = from.split(" ")[0].split("-");
                    String[] dateTO = to.split(" ")[0].split("-");
                    // init with a null listener sets the shown date without change callbacks;
                    // fewer than three dash parts, or a non-numeric part, throws here.
                    datePickerTime.init(Integer.parseInt(dateFrom[0]),
                            Integer.parseInt(dateFrom[1]) - 1,
                            Integer.parseInt(dateFrom[2]), null);
                    datePickerTimeTO.init(Integer.parseInt(dateTO[0]),
                            Integer.parseInt(dateTO[1]) - 1,
                            Integer.parseInt(dateTO[2]), null);
                    // Unlike the create forms, the edit form closes on an outside tap.
                    temp = info4update.show();
                    temp.getWindow().setContentView(infoUpdateLayout);
                    temp.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
                    temp.setCanceledOnTouchOutside(true);

                    // Final copies let the nested listeners read these views.
                    final EditText fEditText = editText;
                    final DatePicker dateFrom2 = datePickerTime;
                    final DatePicker dateTo2 = datePickerTimeTO;

                    // 1为封房确定按钮
                    ImageButton commitButton = (ImageButton) infoUpdateLayout
                            .findViewById(R.id.submitLock4update);
                    // Re-attached on every row click, so it always captures the map of the row
                    // clicked last.
                    commitButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            String roomNum = rcl;
                            // +"" 将Object转换成string类型
                            String shrNum = "";
                            // A missing shrNum is sent as an empty string on this path.
                            Object object = infomation.get("shrNum");
                            if (object != null) {
                                shrNum = object + "";
                            }
                            // Turns the row's type text back into the code the create forms send:
                            // "房间暂停使用" becomes "S", "关闭" becomes "I", "维修" becomes "U", and
                            // anything else becomes "".
                            String objType = infomation.get("type").toString();
                            if (objType.equals("房间暂停使用")) {
                                objType = "S";
                            } else if (objType.equals("关闭")) {
                                objType = "I";
                            } else if (objType.equals("维修")) {
                                objType = "U";
                            } else {
                                objType = "";
                            }

                            // "01" marks an update; the delete and cancel buttons send "1" and
                            // "2".
                            String actionFlag = "01";
                            // 备注信息
                            String noticeString = fEditText.getText()
                                    .toString();
                            // 若修改日期则读取DatePicker时间
                            DatePicker datePickerTime = dateFrom2;
                            // The pickers are read at click time, so untouched pickers send back
                            // the row's stored dates in unpadded year-month-day form.
                            String dateFrom = datePickerTime.getYear()
                                    + "-"
                                    + (datePickerTime.getMonth() + 1)
                                    + "-"
                                    + datePickerTime.getDayOfMonth();

                            DatePicker datePickerTimeTO = dateTo2;
                            String dateTO = datePickerTimeTO.getYear()
                                    + "-"
                                    + (datePickerTimeTO.getMonth() + 1)
                                    + "-"
                                    + datePickerTimeTO.getDayOfMonth();

                            // Arguments go in the order room, shrNum, type, action flag, note,
                            // from, to.
                            new UpdateLockTask().execute(roomNum, shrNum,
                                    objType, actionFlag, noticeString,
                                    dateFrom, dateTO);
                        }
                    });

                    // 2为删除按钮
                    Button deleteButton = (Button) infoUpdateLayout
                            .findViewById(R.id.deleteLock);
                    deleteButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The edit dialog is closed before the delete form opens.
                            temp.dismiss();
                            // deleteInfo is reused, so its title and view are set again before
                            // each show.
                            deleteInfo.setTitle("删除/取消锁房信息");
                            deleteInfo.setView(deleteLayout);
                            tempDelete = deleteInfo.show();
                            // An outside tap does not close the delete form; closeBtn does.
                            tempDelete.setCanceledOnTouchOutside(false);
                            // 清洁类型
                            final Spinner deleteSpinner = (Spinner) deleteLayout
                                    .findViewById(R.id.deleteSpinner);
                            // Rebuilt on each opening, so the spinner shows clnSpinnerString as it
                            // is at this moment.
                            ArrayAdapter<String> clnAdapter = new ArrayAdapter<String>(
                                    MainLayout.this,
                                    android.R.layout.simple_spinner_item,
                                    clnSpinnerString);
                            clnAdapter
                                    .setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                            deleteSpinner.setAdapter(clnAdapter);
                            // 两个按钮

                            Button deBtn = (Button) deleteLayout
                                    .findViewById(R.id.deleteBtn);
                            // Sends action flag "1" together with the chosen clean status.
                            deBtn.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // Here + "" turns a missing shrNum into the text "null",
                                    // whereas the update path sends an empty string.
                                    String roomNum = rcl;
                                    // +"" 将Object转换成string类型
                                    String shrNum = infomation.get("shrNum")
                                            + "";
                                    String objType = infomation.get("type")
                                            .toString();
                                    if (objType.equals("房间暂停使用")) {
                                        objType = "S";
                                    } else if (objType.equals("关闭")) {
                                        objType = "I";
                                    } else if (objType.equals("维修")) {
                                        objType = "U";
                                    } else {
                                        objType = "";
                                    }
                                    String actionFlag = "1";
                                    EditText editText = (EditText) deleteLayout
                                            .findViewById(R.id.deleteEditText);
                                    String note = editText.getText().toString();
                                    // The spinner position indexes clnSpinnerString directly, so
                                    // the array must still match the adapter built when the form
                                    // opened.
                                    String cleanflag = clnSpinnerString[deleteSpinner
                                            .getSelectedItemPosition()];
                                    // 0代表干净，1代表脏，2代表微脏，3代表已查
                                    if (cleanflag.equals("脏")) {
                                        cleanflag = "1";
                                    } else if (cleanflag.equals("干净")) {
                                        cleanflag = "0";
                                    } else if (cleanflag.equals(" 微脏")) {
                                        cleanflag = "2";
                                    } else if (cleanflag.equals("已查")) {
                                        cleanflag = "3";
                                    } else {
                                        // A label that matches no branch leaves cleanflag null,
                                        // and the task is still started with that null.
                                        cleanflag = null;
                                        Log.e("清洁类型", "未知的清洁类型，程序错误");
                                    }
                                    // Arguments go in the order room, shrNum, type, action flag,
                                    // note, cleanflag.
                                    new DeleteLockTask().execute(roomNum,
                                            shrNum, objType, actionFlag, note,
                                            cleanflag);
                                }
                            });

                            Button canBtn = (Button) deleteLayout
                                    .findViewById(R.id.cancelBtn);
                            // Sends the same arguments as the delete button, except that the
                            // action flag is "2".
                            canBtn.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    String roomNum = rcl;
                                    // +"" 将Object转换成string类型
                                    String shrNum = infomation.get("shrNum")
                                            + "";
                                    String objType = infomation.get("type")
                                            .toString();
                                    if (objType.equals("房间暂停使用")) {
                                        objType = "S";
                                    } else if (objType.equals("关闭")) {
                                        objType = "I";
                                    } else if (objType.equals("维修")) {
                                        objType = "U";
                                    } else {
                                        objType = "";
                                    }
                                    // "2" is what tells this request apart from the delete
                                    // button's "1".
                                    String actionFlag = "2";
                                    EditText editText = (EditText) (deleteLayout
                                            .findViewById(R.id.deleteEditText));
                                    String note = editText.getText().toString();
                                    // Indexed by spinner position, as on the delete button.
                                    String cleanflag = clnSpinnerString[deleteSpinner
                                            .getSelectedItemPosition()];
                                    // 0代表干净，1代表脏，2代表微脏，3代表已查
                                    if (cleanflag.equals("脏")) {
                                        cleanflag = "1";
                                    } else if (cleanflag.equals("干净")) {
                                        cleanflag = "0";
                                    } else if (cleanflag.equals(" touch up")) {
                                        cleanflag = "2";
                                    } else if (cleanflag.equals("已查")) {
                                        cleanflag = "3";
                                    } else {
                                        // An unmatched label again leaves cleanflag null and only
                                        // logs.
                                        cleanflag = null;
                                        Log.e("清洁类型", "未知的清洁类型，程序错误");
                                    }
                                    // Uses the same argument order as the delete button.
                                    new DeleteLockTask().execute(roomNum,
                                            shrNum, objType, actionFlag, note,
                                            cleanflag);
                                }
                            });

                            Button closeBtn = (Button) deleteLayout
                                    .findViewById(R.id.closeBtn);
                            closeBtn.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // Only closes the delete form; neither the edit nor the status
                                    // dialog is reopened.
                                    tempDelete.dismiss();

                                }
                            });
                        }
                    });

                    // Here + "" turns a missing type into "null", which matches none of the three
                    // names, so both buttons end up disabled.
                    String returnFlag = "" + infomation.get("type");
                    // Commit and delete stay enabled only for rows of the three lock types; for
                    // any other row both buttons are turned off, though the form still opens.
                    if (returnFlag.equals("维修") || returnFlag.equals("关闭")
                            || returnFlag.equals("房间暂停使用")) {
                        deleteButton.setEnabled(true);
                        commitButton.setEnabled(true);
                    } else {
                        // Disabling happens after the listeners are attached, so a disabled row
                        // ignores presses even though its listeners are set.
                        deleteButton.setEnabled(false);
                        commitButton.setEnabled(false);
                    }
                }
            });
        }
    }
}
