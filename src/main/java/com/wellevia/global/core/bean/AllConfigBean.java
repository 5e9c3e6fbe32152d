/*
 * Pairs the general init config with the third-party account config in one holder. The constructor
 * accepts null for either part and the setters let a part be filled later, so isSetFull is how
 * callers learn that both have arrived.
 */
package com.wellevia.global.core.bean;

import com.wellevia.global.login.ThirdAccountConfigBean;

/**
 * <p> Description： 所有config全集
 */
public class AllConfigBean {

    GetConfigBean initConfigBean;

    ThirdAccountConfigBean thirdAccountConfigBean;

    public AllConfigBean(GetConfigBean initConfigBean, ThirdAccountConfigBean thirdAccountConfigBean) {
        this.initConfigBean = initConfigBean;
        this.thirdAccountConfigBean = thirdAccountConfigBean;
    }

    public GetConfigBean getInitConfigBean() {
        return initConfigBean;
    }

    public ThirdAccountConfigBean getThirdAccountConfigBean() {
        return thirdAccountConfigBean;
    }

    /**
     * True only when both parts are non-null; for example, after construction with (config, null)
     * it returns false until setThirdAccountConfigBean receives a non-null value.
     */
    public boolean isSetFull(){
        return initConfigBean!=null && thirdAccountConfigBean!=null;
    }

    public void setInitConfigBean(GetConfigBean initConfigBean) {
        this.initConfigBean = initConfigBean;
    }

    public void setThirdAccountConfigBean(ThirdAccountConfigBean thirdAccountConfigBean) {
        this.thirdAccountConfigBean = thirdAccountConfigBean;
    }
}
