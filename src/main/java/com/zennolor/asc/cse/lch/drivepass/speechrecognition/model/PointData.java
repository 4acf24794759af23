package com.zennolor.asc.cse.lch.drivepass.speechrecognition.model;

import com.zennolor.asc.cse.lch.welleza.dto.voiceinteraction.DppDetailPointModelForVoiceInteraction;
import com.zennolor.asc.cse.lch.welleza.dto.voiceinteraction.DppPOIDataPointModelForVoiceInteraction;

/**
 * Point model that adds a second label and category to the inherited POI data.
 */
public class PointData extends DppPOIDataPointModelForVoiceInteraction {
    private String label2;
    private int category2;


    public PointData() {
    }

    /**
     * category2 takes the detail model's type and label2 its second name, after the base fields
     * are copied.
     */
    public PointData(DppDetailPointModelForVoiceInteraction dppPointModel) {
        this.copyFrom(dppPointModel);
        this.category2 = dppPointModel.getType();
        this.label2 = dppPointModel.getName2();
    }

    public String getLabel2() {
        return label2;
    }

    public int getCategory2() {
        return category2;
    }

    /**
     * Sets category2, not an inherited category.
     */
    public void setCategory(int category2) {
        this.category2 = category2;
    }
}
