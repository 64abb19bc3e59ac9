package com.ralreno.appad.widget;

public abstract class ViewFlow {

    public interface FlowListener {
    }
}
