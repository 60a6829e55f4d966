package com.hypixel.hytale.server.core.asset.type.model.config;

/** Stand-in for the game server's API: a model as an entity wears it: its model asset, model file, texture and scale. */
public class Model {

    private final String modelAssetId;
    private final String model;
    private final String texture;
    private final float scale;

    public Model(String modelAssetId, String model, String texture, float scale) {
        this.modelAssetId = modelAssetId;
        this.model = model;
        this.texture = texture;
        this.scale = scale;
    }

    public String getModelAssetId() { return modelAssetId; }
    public String getModel() { return model; }
    public String getTexture() { return texture; }
    public float getScale() { return scale; }
}
