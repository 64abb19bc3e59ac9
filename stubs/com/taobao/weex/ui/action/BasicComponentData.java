// Stand-in for the Weex SDK's BasicComponentData: which element (ref, type, parent) a component is.
package com.taobao.weex.ui.action;

public class BasicComponentData {
    public String mRef;
    public String mComponentType;
    public String mParentRef;

    public BasicComponentData(String ref, String componentType, String parentRef) {
        this.mRef = ref;
        this.mComponentType = componentType;
        this.mParentRef = parentRef;
    }
}
