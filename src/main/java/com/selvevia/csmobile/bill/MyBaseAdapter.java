/*
 * Generic base adapter that owns its own list and hands row rendering to subclasses through
 * getMyView. Every add method can clear the list first, then appends and calls
 * notifyDataSetChanged so the attached view refreshes.
 */
package com.selvevia.csmobile.bill;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

abstract class MyBaseAdapter<T> extends BaseAdapter{

    protected LayoutInflater inflater;
    /**
     * Public, and getData returns this same list; changing it directly does not notify the view.
     */
    public List<T> list;

    public MyBaseAdapter(Context context){
        inflater=LayoutInflater.from(context);
        list=new ArrayList<T>();
    }

    public List<T> getData(){
        return list;
    }

    /**
     * Appends at the end, exactly as addBottomBean does; passing isClean as true leaves the list
     * holding only this bean.
     */
    public void addTopBean(T bean,boolean isClean){
        if(isClean) list.clear();
        list.add(bean);
        notifyDataSetChanged();
    }
    /**
     * Appends every element at the end, exactly as addAryBottomBean does.
     */
    public void addAryTopBean(List<T> bean,boolean isClean){
        if(isClean) list.clear();
        list.addAll(bean);
        notifyDataSetChanged();
    }

    public void addBottomBean(T bean,boolean isClean){
        if(isClean) list.clear();
        list.add(bean);
        notifyDataSetChanged();
    }
    public void addAryBottomBean(List<T> bean,boolean isClean){
        if(isClean) list.clear();
        list.addAll(bean);
        notifyDataSetChanged();
    }


    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public T getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    /**
     * Forwards unchanged to the subclass's getMyView.
     */
    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        return getMyView(i,view,viewGroup);
    }

    public abstract View getMyView(int i, View view, ViewGroup viewGroup);
}
