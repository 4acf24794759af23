package com.zennolor.asc.cse.lch.drivepass.speechrecognition.model;

import com.zennolor.asc.cse.lch.welleza.dto.voiceinteraction.DppDetailPointModelForVoiceInteraction;
import com.zennolor.asc.cse.lch.welleza.dto.voiceinteraction.DppPOIDataPointModelForVoiceInteraction;

/**
 * Point model that adds a distance text and a point id to the inherited POI data.
 */
public class PointData extends DppPOIDataPointModelForVoiceInteraction {
    private String distanceText;
    private int pointId;


    public PointData() {
    }

    /**
     * pointId takes the detail model's type and distanceText its distance text, after the base
     * fields are copied.
     */
    public PointData(DppDetailPointModelForVoiceInteraction dppPointModel) {
        this.copyFrom(dppPointModel);
        this.pointId = dppPointModel.getType();
        this.distanceText = dppPointModel.getDistanceText();
    }

    public String getDistanceText() {
        return distanceText;
    }

    public int getPointId() {
        return pointId;
    }

    /**
     * For a stored point this is its row's _id.
     */
    public void setPointId(int pointId) {
        this.pointId = pointId;
    }
}
