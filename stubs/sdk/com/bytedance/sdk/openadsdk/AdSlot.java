package com.bytedance.sdk.openadsdk;

/** Stand-in for the Pangle SDK's ad request: the ad position id and the wanted size (dp). */
public class AdSlot {

    private String codeId;
    private float width;
    private float height;

    public String getCodeId() {
        return codeId;
    }

    float getWidth() {
        return width;
    }

    float getHeight() {
        return height;
    }

    public static class Builder {
        private final AdSlot slot = new AdSlot();

        public Builder setCodeId(String codeId) {
            slot.codeId = codeId;
            return this;
        }

        public Builder setExpressViewAcceptedSize(float width, float height) {
            slot.width = width;
            slot.height = height;
            return this;
        }

        public AdSlot build() {
            return slot;
        }
    }
}
