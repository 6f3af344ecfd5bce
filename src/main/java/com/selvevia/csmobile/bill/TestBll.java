/*
 * Checks the web-service connection on a background task and blocks the caller until the reply
 * arrives. GetRmCheckInfo stores its building and floor in the outer fields through the task's
 * constructor. The task returns whatever CheckWSConnection gives, or an empty string if that call
 * throws.
 */
package com.selvevia.csmobile.bill;

import android.os.AsyncTask;

import com.selvevia.csmobile.IDAL.IDal;
import com.selvevia.csmobile.webservicedal.WSDal;

import java.util.concurrent.ExecutionException;

public class TestBll
{
    private String _bldCd ;
    private int _rmFlr ;    
    public String GetRmCheckInfo(String bldCd, int rmFlr) throws InterruptedException, ExecutionException {
        String _result;
        // get() waits for doInBackground to finish before returning its string.
        _result = new WSAsyncTask(bldCd,rmFlr).execute().get();
        return _result;
    }

    class WSAsyncTask  extends AsyncTask<String, Integer, String>
    {
        WSAsyncTask(String bldCd, int rmFlr)
        {
            _bldCd = bldCd;
            _rmFlr = rmFlr;
        }

        //在doInBackground 方法中进行异步任务的处理.
        protected String doInBackground(String... params)
        {
            IDal dalObject = new WSDal();
            String wsReturnInfo = "";
            try
            {
                wsReturnInfo = dalObject.CheckWSConnection();
            }
            catch (Exception e)
            {

            }
            return wsReturnInfo;
        }
    }
}
