/*
 * Holds one customer service prompt as nested values: the outer object wraps a single entry whose
 * title, content, two button labels and redirect url are read through getters only.
 */
package com.oblatia.ecobase.model;

import java.io.Serializable;

/** The customer service entry of the shop config: its dialog texts and where it leads. */
public class LiveCostomerModel implements Serializable {
    private CustomerServiceEntity customer_service;

    public CustomerServiceEntity getCustomer_service() {
        return customer_service;
    }

    /**
     * There are no setters, so each getter returns whatever the field held when the object was
     * filled, or null.
     */
    public static class CustomerServiceEntity implements Serializable {
        private String title;
        private String content;
        private String left_button_str;
        private String right_button_str;
        private String redirect_url;

        public String getTitle() {
            return title;
        }

        public String getContent() {
            return content;
        }

        public String getLeft_button_str() {
            return left_button_str;
        }

        public String getRight_button_str() {
            return right_button_str;
        }

        public String getRedirect_url() {
            return redirect_url;
        }
    }
}
