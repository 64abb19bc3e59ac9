// Stand-in for the China Mobile one-tap sign-in SDK's AuthThemeConfig: how the sign-in page looks
// (no page opens on the host; the builder only keeps what it is given).
package com.cmic.sso.sdk;

import android.view.View;

import com.cmic.sso.sdk.auth.BackPressedListener;
import com.cmic.sso.sdk.auth.LoginClickListener;

public class AuthThemeConfig {

    private final Builder builder;

    private AuthThemeConfig(Builder builder) {
        this.builder = builder;
    }

    public static class Builder {
        private View authContentView;
        private int statusBarColor;
        private boolean statusBarLightText;
        private int numberSize;
        private int numberColor;
        private int numFieldOffsetY;
        private String logBtnText;
        private int logBtnTextColor;
        private int logBtnTextSize;
        private String logBtnImgPath;
        private int logBtnOffsetY;
        private int logBtnMarginLeft;
        private int logBtnMarginRight;
        private int logBtnWidth;
        private int logBtnHeight;
        private BackPressedListener backPressedListener;
        private String checkedImgPath;
        private String uncheckedImgPath;
        private int checkBoxWidth;
        private int checkBoxHeight;
        private boolean privacyState;
        private String[] privacyAlignment;
        private int privacyTextSize;
        private int privacyTextColor;
        private int privacyClauseColor;
        private boolean privacyTextGravityCenter;
        private int clauseBaseColor;
        private int clauseColor;
        private int privacyMarginLeft;
        private int privacyMarginRight;
        private int privacyOffsetY;
        private LoginClickListener logBtnClickListener;

        public Builder setAuthContentView(View view) {
            this.authContentView = view;
            return this;
        }

        public Builder setStatusBar(int color, boolean lightText) {
            this.statusBarColor = color;
            this.statusBarLightText = lightText;
            return this;
        }

        public Builder setNumberSize(int size) {
            this.numberSize = size;
            return this;
        }

        public Builder setNumberColor(int color) {
            this.numberColor = color;
            return this;
        }

        public Builder setNumFieldOffsetY(int offsetY) {
            this.numFieldOffsetY = offsetY;
            return this;
        }

        public Builder setLogBtnText(String text) {
            this.logBtnText = text;
            return this;
        }

        public Builder setLogBtnText(String text, int color, int size) {
            this.logBtnText = text;
            this.logBtnTextColor = color;
            this.logBtnTextSize = size;
            return this;
        }

        public Builder setLogBtnTextColor(int color) {
            this.logBtnTextColor = color;
            return this;
        }

        public Builder setLogBtnImgPath(String imgPath) {
            this.logBtnImgPath = imgPath;
            return this;
        }

        public Builder setLogBtnOffsetY(int offsetY) {
            this.logBtnOffsetY = offsetY;
            return this;
        }

        public Builder setLogBtnMargin(int left, int right) {
            this.logBtnMarginLeft = left;
            this.logBtnMarginRight = right;
            return this;
        }

        public Builder setLogBtn(int width, int height) {
            this.logBtnWidth = width;
            this.logBtnHeight = height;
            return this;
        }

        public Builder setBackPressedListener(BackPressedListener listener) {
            this.backPressedListener = listener;
            return this;
        }

        public Builder setCheckBoxImgPath(String checkedImgPath, String uncheckedImgPath, int width, int height) {
            this.checkedImgPath = checkedImgPath;
            this.uncheckedImgPath = uncheckedImgPath;
            this.checkBoxWidth = width;
            this.checkBoxHeight = height;
            return this;
        }

        public Builder setPrivacyState(boolean checked) {
            this.privacyState = checked;
            return this;
        }

        public Builder setPrivacyAlignment(String text, String clause1, String clauseUrl1, String clause2, String clauseUrl2) {
            this.privacyAlignment = new String[]{text, clause1, clauseUrl1, clause2, clauseUrl2};
            return this;
        }

        public Builder setPrivacyText(int size, int color, int clauseColor, boolean gravityCenter) {
            this.privacyTextSize = size;
            this.privacyTextColor = color;
            this.privacyClauseColor = clauseColor;
            this.privacyTextGravityCenter = gravityCenter;
            return this;
        }

        public Builder setClauseColor(int baseColor, int clauseColor) {
            this.clauseBaseColor = baseColor;
            this.clauseColor = clauseColor;
            return this;
        }

        public Builder setPrivacyMargin(int left, int right) {
            this.privacyMarginLeft = left;
            this.privacyMarginRight = right;
            return this;
        }

        public Builder setPrivacyOffsetY(int offsetY) {
            this.privacyOffsetY = offsetY;
            return this;
        }

        public Builder setLogBtnClickListener(LoginClickListener listener) {
            this.logBtnClickListener = listener;
            return this;
        }

        public AuthThemeConfig build() {
            return new AuthThemeConfig(this);
        }
    }
}
