/*
 * Wraps a single StatementInfoBean that carries statement text, a statement path and an is_show
 * int. The wrapper's only field stays null until it is set, so callers must check it before
 * reading the nested values.
 */
package com.galbetia.bean.newbean;

public class ProjectSegResult {

    private StatementInfoBean statement_info;

    public StatementInfoBean getStatement_info() {
        return statement_info;
    }

    public void setStatement_info(StatementInfoBean statement_info) {
        this.statement_info = statement_info;
    }

    public static class StatementInfoBean {

        private String statement_content;
        private String statement_path;
        /**
         * An int that defaults to 0 when unset, while the other two fields default to null.
         */
        private int is_show;

        public String getStatement_content() {
            return statement_content;
        }

        public void setStatement_content(String statement_content) {
            this.statement_content = statement_content;
        }

        public String getStatement_path() {
            return statement_path;
        }

        public void setStatement_path(String statement_path) {
            this.statement_path = statement_path;
        }

        public int getIs_show() {
            return is_show;
        }

        public void setIs_show(int is_show) {
            this.is_show = is_show;
        }
    }
}
