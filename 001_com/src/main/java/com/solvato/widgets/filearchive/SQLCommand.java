package com.solvato.widgets.filearchive;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * SQLCommand.java
 * <p>
 * SQlCommand Container which including optional SQL Command annotations
 */
public class SQLCommand {

    enum SQLCommandAnnotations {
        IGNORE_EXCEPTIONS("@IgnoreExceptions");

        public String lookupName;
        SQLCommandAnnotations(String name) {
            this.lookupName = name;
        }
    }

    private String annotation;
    private String sql;

    public SQLCommand(String sql, String annotation) {
        this.sql = sql;
        this.annotation = annotation;
    }

    public SQLCommand() {

    }

    /**
     * Parse Command String and splits the annotation part(s) from the actual sql statement
     * @param sql the SQL Statement including the @Annotation keyword at the beginning of the sql command
     * @return SQLCommand Object
     */
    public static SQLCommand parse(String sql) {
        SQLCommand cmd = new SQLCommand();
        // Matches only when the text begins with '@'. With several annotations only the last is
        // kept, e.g. "@A @B x" is not parsed but "@A@B x" gives "@B". '.' stops at line breaks, so
        // multi-line SQL keeps its annotation inside the SQL text.
        Pattern compile = Pattern.compile("(@\\w+)+(\\s*)(.*)", Pattern.CASE_INSENSITIVE);
        Matcher matcher = compile.matcher(sql);

        if(matcher.matches()) {
            cmd.setAnnotation(matcher.group(1));
            cmd.setSql(matcher.group(3));
        } else {
            // Without a leading annotation, the annotation stays null.
            cmd.setSql(sql);
        }

        return cmd;
    }

    public String getSql() {
        return sql;
    }

    public void setSql(String sql) {
        this.sql = sql;
    }

    public String getAnnotation() {
        return annotation;
    }

    public void setAnnotation(String annotation) {
        this.annotation = annotation;
    }
}
