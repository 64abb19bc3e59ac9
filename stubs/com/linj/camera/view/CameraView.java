// Stand-in for the linj camera library (com.linj.camera.view.CameraView): its flash modes.
package com.linj.camera.view;

public class CameraView {

    public enum FlashMode {
        ON("on"), OFF("off"), AUTO("auto"), TORCH("torch");

        final String parameter;

        FlashMode(String parameter) {
            this.parameter = parameter;
        }
    }
}
