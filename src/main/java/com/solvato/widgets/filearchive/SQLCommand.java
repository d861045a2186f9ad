/*
 * Splits a SQL line into an optional leading annotation and the command text.
 */
package com.solvato.widgets.filearchive;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Beinhaltet eine SQL-Zeile mit optionalen Annotations
 *
 */
public class SQLCommand
{
	enum SQLCommandAnnotations
	{
		IGNORE_EXCEPTIONS(0,"@IgnoreExceptions");

		public String name;

		private SQLCommandAnnotations(int code, String name)
		{
			this.name = name;
		}
	}

	String command;

	String annotation;

	public static SQLCommand parse(String sql)
	{
		SQLCommand cmd = new SQLCommand();

		Pattern pattern = Pattern.compile("(@\\w+)+(\\s*)(.*)", Pattern.CASE_INSENSITIVE);
		Matcher matcher = pattern.matcher(sql);
		// The whole line must match: "@IgnoreExceptions DROP TABLE t" gives that annotation and
		// command "DROP TABLE t". Without a leading @, annotation stays null.
		if (matcher.matches())
		{
			cmd.annotation = matcher.group(1);
			cmd.command = matcher.group(3);
		}
		else
		{
			cmd.command = sql;
		}

		return cmd;
	}

}
