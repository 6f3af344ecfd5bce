/*
 * Fetches clean-status and room-status colour data from the web service through a new WSDal for
 * each call. GetCleanStatus and GetLegend make the same call and return the same raw string, and
 * getRmStatusColor returns the raw room-status string. GetRmStatus parses that string as a JSON
 * list of ColorItem and indexes it by FieldValue.
 */
package com.selvevia.csmobilermcheck;

import com.selvevia.csmobile.webservicedal.WSDal;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.HashMap;
import java.util.List;

public class MainLayoutBLL {
    public String GetCleanStatus()
    {
        WSDal dal=new WSDal();
        String result=dal.GetCleanStatusColor("");
        return result;
    }
    public HashMap<String,ColorItem> GetRmStatus()
    {
        WSDal dal=new WSDal();
        String result=dal.GetRmStatusColor("");
        Gson gson=new Gson();

        List<ColorItem> list= gson.fromJson(result,new TypeToken<List<ColorItem>>(){}.getType());
        HashMap<String,ColorItem> map=new HashMap<String,ColorItem>();
        // Items are keyed by FieldValue; if two items share a value, the later one replaces the
        // earlier.
        for(ColorItem item:list)
        {
            map.put(item.FieldValue,item);
        }
        return map;
    }
    public String GetLegend()
    {
        WSDal dal=new WSDal();
        String result=dal.GetCleanStatusColor("");
        return result;
    }
    public String getRmStatusColor()
    {
        WSDal dal=new WSDal();
        String result=dal.GetRmStatusColor("");
        return result;
    }
}
