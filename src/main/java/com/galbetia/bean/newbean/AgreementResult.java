/*
 * Carries a single agreement_url string through a plain getter/setter pair with no checks.
 */
package com.galbetia.bean.newbean;

public class AgreementResult {
    private String agreement_url;

    public String getAgreement_url() {
        return agreement_url;
    }

    public void setAgreement_url(String agreement_url) {
        this.agreement_url = agreement_url;
    }
}
