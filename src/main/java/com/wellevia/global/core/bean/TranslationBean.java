/*
 * Gson-mapped record of one translation: source and target language, source and translated text,
 * and a translation type, all kept as plain strings. The fields are package-private, so code in
 * this package can set them without the setters. Nothing checks or defaults them, and unset fields
 * stay null.
 */
package com.wellevia.global.core.bean;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class TranslationBean {
    @SerializedName("langFrom")
    @Expose
    String langFrom;
    @SerializedName("langTo")
    @Expose
    String langTo;
    @SerializedName("textFrom")
    @Expose
    String textFrom;
    @SerializedName("textTo")
    @Expose
    String textTo;
    @SerializedName("translationType")
    @Expose
    String translationType;

    public String getLangFrom() {
        return this.langFrom;
    }

    public String getLangTo() {
        return this.langTo;
    }

    public String getTextFrom() {
        return this.textFrom;
    }

    public String getTextTo() {
        return this.textTo;
    }

    public String getTranslationType() {
        return this.translationType;
    }

    public void setLangFrom(String langFrom) {
        this.langFrom = langFrom;
    }

    public void setLangTo(String langTo) {
        this.langTo = langTo;
    }

    public void setTextFrom(String textFrom) {
        this.textFrom = textFrom;
    }

    public void setTextTo(String textTo) {
        this.textTo = textTo;
    }

    public void setTranslationType(String translationType) {
        this.translationType = translationType;
    }

    /**
     * Lists all five fields in declaration order, each in single quotes. A null value prints as
     * the text null inside the quotes.
     */
    public String toString() {
        return "TranslationBean{langFrom='" + this.langFrom + "', langTo='" + this.langTo + "', textFrom='" + this.textFrom + "', textTo='" + this.textTo + "', translationType='" + this.translationType + "'}";
    }
}
