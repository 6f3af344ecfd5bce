package com.selvevia.csmobile.usercontrol;

import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * @FileName DropdownHolder.java
 */
final class DropdownHolder{
	
    /**
     * View references for one drop-down row, filled by DropDownListAdapter.
     */
    public TextView udd_text;
    public TextView udd_value;
    public LinearLayout udd_grid_layout0;
    public LinearLayout udd_grid_mainlayout;
}
