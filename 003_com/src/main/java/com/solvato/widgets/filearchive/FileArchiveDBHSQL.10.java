package com.solvato.widgets.filearchive;

import com.solvato.id3.MeterEnum;
import com.solvato.id3.TrackGroup;
import com.solvato.preferences.SystemPreferences;
import com.solvato.util.Utils;
import com.solvato.widgets.filearchive.tree.IntelligentGroupSelectionObject;
import com.solvato.widgets.filearchive.tree.QueryObject;
import java.sql.PreparedStatement;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

public class FileArchiveDBHSQL {

	public static boolean enabled = false;

	private static Logger logger;

	private PreparedStatement deleteGroupByIdStmt;

	private String createPhFileSql = null;
	Map<String,List<TrackGroup>> groupsIndex;

	/**
	 * Any exception from the check is only logged, and the result then falls back to false,
	 * meaning not case-sensitive.
	 */
	private static boolean checkFileSystemCaseSensitive() {

		boolean fsIsCaseSensitive = false;

		try {
			fsIsCaseSensitive = Utils.isFileSystemCaseSensitive();
		} catch (Exception e) {
			logger.log(Level.WARNING, "", e);
		}

		return fsIsCaseSensitive;
	}

	/**
	 * This is a short date style in the locale from the system preferences. DateFormat instances
	 * are not synchronized, so this per-object formatter must not be used by several threads at
	 * once.
	 */
	private DateFormat dateFormat = SimpleDateFormat.getDateInstance(SimpleDateFormat.SHORT, SystemPreferences.getInstance().getLocale());

	/**
	 * A null date is returned as is. One calendar day is added in the default time zone, so across
	 * a daylight-saving switch the result is 23 or 25 hours later, not 24.
	 */
	private static Date addOneDay(Date d) {
		if(d == null) return d;

		Calendar c = new GregorianCalendar();
		c.setTime(d);

		c.add(Calendar.DATE, 1);

		return c.getTime();
	}

	// Builds a readable name from the search queries of an intelligent group.
	String buildSearchName(FileArchiveIntelligentGroup_DAO intelligentGroup_dao) {
		StringBuffer text = new StringBuffer();

		if (intelligentGroup_dao != null && intelligentGroup_dao.getSearchQueryList() != null)
			for (QueryObject currQuery : intelligentGroup_dao.getSearchQueryList()) {

				if (currQuery != null){
					String stringValue = "";
					MeterEnum enumValue = MeterEnum.METER_DEFAULT;

					// A value that is not a String leaves stringValue at "". A text query then
					// contributes only a space. A value that is not a MeterEnum leaves the meter
					// at METER_DEFAULT.
					if (currQuery.getValue() instanceof String) {
						stringValue = (String)currQuery.getValue();

					}else if(currQuery.getValue() instanceof MeterEnum) {
						enumValue = (MeterEnum)currQuery.getValue();
					}

					// getIntelligentGroupQueryEnum() must not be null here, or the first equals()
					// throws.
					if (currQuery.getIntelligentGroupQueryEnum().equals(IntelligentGroupSelectionObject.IntelligentGroupQueryEnum.QUERY_ARTIST) || 
							currQuery.getIntelligentGroupQueryEnum().equals(IntelligentGroupSelectionObject.IntelligentGroupQueryEnum.QUERY_TITLE) || 
							currQuery.getIntelligentGroupQueryEnum().equals(IntelligentGroupSelectionObject.IntelligentGroupQueryEnum.QUERY_ALBUM) || 
							currQuery.getIntelligentGroupQueryEnum().equals(IntelligentGroupSelectionObject.IntelligentGroupQueryEnum.QUERY_GENRE) || 
							currQuery.getIntelligentGroupQueryEnum().equals(IntelligentGroupSelectionObject.IntelligentGroupQueryEnum.QUERY_COMMENT) || 
							currQuery.getIntelligentGroupQueryEnum().equals(IntelligentGroupSelectionObject.IntelligentGroupQueryEnum.QUERY_DANCESTYLE) || 
							currQuery.getIntelligentGroupQueryEnum().equals(IntelligentGroupSelectionObject.IntelligentGroupQueryEnum.QUERY_FILENAME) || 
							currQuery.getIntelligentGroupQueryEnum().equals(IntelligentGroupSelectionObject.IntelligentGroupQueryEnum.QUERY_VERSION) || 
							currQuery.getIntelligentGroupQueryEnum().equals(IntelligentGroupSelectionObject.IntelligentGroupQueryEnum.QUERY_COMPOSER)){

						text.append(stringValue).append(' ');

					}else if (currQuery.getIntelligentGroupQueryEnum().equals(IntelligentGroupSelectionObject.IntelligentGroupQueryEnum.QUERY_YEAR)){
						if (currQuery.getOperatorEnum() != null){
							// An unparsable or null string falls back to 0, because
							// Integer.valueOf(null) throws NumberFormatException too. For example,
							// "≥" with a bad lower bound shows "≥0". Bounds must be Strings; any
							// other type throws an uncaught ClassCastException.
							Integer value = 0, from = 0, to = 0;

							try {value = Integer.valueOf(stringValue);}		catch(NumberFormatException e) {}
							try {from = Integer.valueOf((String)currQuery.getValueFrom());}			catch(NumberFormatException e) {}
							try {to = Integer.valueOf((String)currQuery.getValueTo());}				catch(NumberFormatException e) {}

							// An operator other than these five appends nothing for this query.
							// From "5" to "10" renders as "5–10".
							if (currQuery.getOperatorEnum().equals(IntelligentGroupSelectionObject.OperatorEnum.OPERATOR_ENUM_EQUAL_TO)){
								text.append('=').append(value);

							}else if (currQuery.getOperatorEnum().equals(IntelligentGroupSelectionObject.OperatorEnum.OPERATOR_ENUM_NOT_EQUAL_TO)){
								text.append('\u2260').append(value);

							}else if (currQuery.getOperatorEnum().equals(IntelligentGroupSelectionObject.OperatorEnum.OPERATOR_ENUM_FROM_TO)){
								text.append(from).append('\u2013').append(to);	


							}else if (currQuery.getOperatorEnum().equals(IntelligentGroupSelectionObject.OperatorEnum.OPERATOR_ENUM_LESS_THAN_OR_EQUAL_TO)){
								text.append('\u2264').append(to);

							}else if (currQuery.getOperatorEnum().equals(IntelligentGroupSelectionObject.OperatorEnum.OPERATOR_ENUM_GREATER_THAN_OR_EQUAL_TO)){
								text.append('\u2265').append(from);
							}
						}

					}else if (currQuery.getIntelligentGroupQueryEnum().equals(IntelligentGroupSelectionObject.IntelligentGroupQueryEnum.QUERY_HITS)){
						if (currQuery.getOperatorEnum() != null){
							Integer value = 0, from = 0, to = 0;

							try {value = Integer.valueOf(stringValue);}		catch(NumberFormatException e) {}
							try {from = Integer.valueOf((String)currQuery.getValueFrom());}			catch(NumberFormatException e) {}
							try {to = Integer.valueOf((String)currQuery.getValueTo());}				catch(NumberFormatException e) {}

							if (currQuery.getOperatorEnum().equals(IntelligentGroupSelectionObject.OperatorEnum.OPERATOR_ENUM_EQUAL_TO)){
								text.append('=').append(value);

							}else if (currQuery.getOperatorEnum().equals(IntelligentGroupSelectionObject.OperatorEnum.OPERATOR_ENUM_NOT_EQUAL_TO)){
								text.append('\u2260').append(value);

							}else if (currQuery.getOperatorEnum().equals(IntelligentGroupSelectionObject.OperatorEnum.OPERATOR_ENUM_FROM_TO)){
								text.append(from).append('\u2013').append(to);	


							}else if (currQuery.getOperatorEnum().equals(IntelligentGroupSelectionObject.OperatorEnum.OPERATOR_ENUM_LESS_THAN_OR_EQUAL_TO)){
								text.append('\u2264').append(to);

							}else if (currQuery.getOperatorEnum().equals(IntelligentGroupSelectionObject.OperatorEnum.OPERATOR_ENUM_GREATER_THAN_OR_EQUAL_TO)){
								text.append('\u2265').append(from);
							}
						}

					}else if (currQuery.getIntelligentGroupQueryEnum().equals(IntelligentGroupSelectionObject.IntelligentGroupQueryEnum.QUERY_BPM)){
						if (currQuery.getOperatorEnum() != null){
							// Double.toString adds a decimal part, so a BPM of "120" renders as
							// "=120.0".
							Double value = 0.0, from = 0.0, to = 0.0;

							// value must be parsed before stringValue is reused for the bounds
							// below. Moving this line after them would parse the upper bound
							// instead.
							try {value = Double.valueOf(stringValue);}		catch(NumberFormatException e) {}			
							try {
								// Double.valueOf(null) throws NullPointerException rather than
								// NumberFormatException, so the null checks are needed here,
								// unlike for the integer cases.
								if ((stringValue=(String)currQuery.getValueFrom()) != null){
									from = Double.valueOf(stringValue);
								}
							}catch(NumberFormatException e) {}
							try {
								if ((stringValue=(String)currQuery.getValueTo()) != null){
									to = Double.valueOf(stringValue);
								}
							}catch(NumberFormatException e) {}

							if (currQuery.getOperatorEnum().equals(IntelligentGroupSelectionObject.OperatorEnum.OPERATOR_ENUM_EQUAL_TO)){
								text.append('=').append(value);

							}else if (currQuery.getOperatorEnum().equals(IntelligentGroupSelectionObject.OperatorEnum.OPERATOR_ENUM_NOT_EQUAL_TO)){
								text.append('\u2260').append(value);

							}else if (currQuery.getOperatorEnum().equals(IntelligentGroupSelectionObject.OperatorEnum.OPERATOR_ENUM_FROM_TO)){
								text.append(from).append('\u2013').append(to);	


							}else if (currQuery.getOperatorEnum().equals(IntelligentGroupSelectionObject.OperatorEnum.OPERATOR_ENUM_LESS_THAN_OR_EQUAL_TO)){
								text.append('\u2264').append(to);	

							}else if (currQuery.getOperatorEnum().equals(IntelligentGroupSelectionObject.OperatorEnum.OPERATOR_ENUM_GREATER_THAN_OR_EQUAL_TO)){
								text.append('\u2265').append(from);
							}
						}

					}else if (currQuery.getIntelligentGroupQueryEnum().equals(IntelligentGroupSelectionObject.IntelligentGroupQueryEnum.QUERY_RATING)){
						if (currQuery.getOperatorEnum() != null){
							// For rating, the single value comes from valueFrom, so "=" and "≠"
							// show the same number as the lower bound. The values are cast, not
							// parsed, so they must already be Integers.
							Integer value = 0, from = 0, to = 0;

							try {
								if (currQuery.getValueFrom() != null){
									value = (Integer)currQuery.getValueFrom();
								}
							} catch(NumberFormatException e) {}
							try {
								if (currQuery.getValueFrom() != null){
									from = (Integer)currQuery.getValueFrom();
								}
							} catch(NumberFormatException e) {}
							try {
								if (currQuery.getValueTo() != null){
									to = (Integer)currQuery.getValueTo();
								}
							} catch(NumberFormatException e) {}

							if (currQuery.getOperatorEnum().equals(IntelligentGroupSelectionObject.OperatorEnum.OPERATOR_ENUM_EQUAL_TO)){
								text.append('=').append(value);

							}else if (currQuery.getOperatorEnum().equals(IntelligentGroupSelectionObject.OperatorEnum.OPERATOR_ENUM_NOT_EQUAL_TO)){
								text.append('\u2260').append(value);

							}else if (currQuery.getOperatorEnum().equals(IntelligentGroupSelectionObject.OperatorEnum.OPERATOR_ENUM_FROM_TO)){
								text.append(from).append('\u2013').append(to);	

							}else if (currQuery.getOperatorEnum().equals(IntelligentGroupSelectionObject.OperatorEnum.OPERATOR_ENUM_LESS_THAN_OR_EQUAL_TO)){
								text.append('\u2264').append(to);	

							}else if (currQuery.getOperatorEnum().equals(IntelligentGroupSelectionObject.OperatorEnum.OPERATOR_ENUM_GREATER_THAN_OR_EQUAL_TO)){
								text.append('\u2265').append(from);
							}
						}

					}else if (currQuery.getIntelligentGroupQueryEnum().equals(IntelligentGroupSelectionObject.IntelligentGroupQueryEnum.QUERY_LAST_PLAYED)){
						if (currQuery.getOperatorEnum() != null){
							// A missing bound defaults to the current time, so it is shown as
							// today's date. value is read from valueFrom, as for rating.
							Date value = new Date(), from = new Date(), to = new Date();

							try {
								if (currQuery.getValueFrom() != null){
									value = (Date)currQuery.getValueFrom();
								}
							} catch(NumberFormatException e) {}
							try {
								if (currQuery.getValueFrom() != null){
									from = (Date)currQuery.getValueFrom();
								}
							} catch(NumberFormatException e) {}
							try {
								if (currQuery.getValueTo() != null){
									to = (Date)currQuery.getValueTo();
								}
							} catch(NumberFormatException e) {}

							if (currQuery.getOperatorEnum().equals(IntelligentGroupSelectionObject.OperatorEnum.OPERATOR_ENUM_EQUAL_TO)){
								// getTime() passes milliseconds as a Long, which
								// DateFormat.format(Object) accepts as a Number and formats as a
								// date.
								text.append('=').append(dateFormat.format(value.getTime()));

							}else if (currQuery.getOperatorEnum().equals(IntelligentGroupSelectionObject.OperatorEnum.OPERATOR_ENUM_NOT_EQUAL_TO)){
								text.append('\u2260').append(dateFormat.format(value.getTime()));

							}else if (currQuery.getOperatorEnum().equals(IntelligentGroupSelectionObject.OperatorEnum.OPERATOR_ENUM_FROM_TO)){
								text.append(dateFormat.format(from.getTime())).append('\u2013').append(dateFormat.format(to.getTime()));	

							}else if (currQuery.getOperatorEnum().equals(IntelligentGroupSelectionObject.OperatorEnum.OPERATOR_ENUM_LESS_THAN_OR_EQUAL_TO)){
								text.append('\u2264').append(dateFormat.format(to.getTime()));	

							}else if (currQuery.getOperatorEnum().equals(IntelligentGroupSelectionObject.OperatorEnum.OPERATOR_ENUM_GREATER_THAN_OR_EQUAL_TO)){
								text.append('\u2265').append(dateFormat.format(from.getTime()));
							}
						}

					}else if (currQuery.getIntelligentGroupQueryEnum().equals(IntelligentGroupSelectionObject.IntelligentGroupQueryEnum.QUERY_IMPORT_TIME)){
						if (currQuery.getOperatorEnum() != null){
							Date value = new Date(), from = new Date(), to = new Date();

							try {
								if (currQuery.getValueFrom() != null){
									value = (Date)currQuery.getValueFrom();
								}
							} catch(NumberFormatException e) {}
							try {
								if (currQuery.getValueFrom() != null){
									from = (Date)currQuery.getValueFrom();
								}
							} catch(NumberFormatException e) {}
							try {
								if (currQuery.getValueTo() != null){
									to = (Date)currQuery.getValueTo();
								}
							} catch(NumberFormatException e) {}

							if (currQuery.getOperatorEnum().equals(IntelligentGroupSelectionObject.OperatorEnum.OPERATOR_ENUM_EQUAL_TO)){
								text.append('=').append(dateFormat.format(value.getTime()));

							}else if (currQuery.getOperatorEnum().equals(IntelligentGroupSelectionObject.OperatorEnum.OPERATOR_ENUM_NOT_EQUAL_TO)){
								text.append('\u2260').append(dateFormat.format(value.getTime()));

							}else if (currQuery.getOperatorEnum().equals(IntelligentGroupSelectionObject.OperatorEnum.OPERATOR_ENUM_FROM_TO)){
								text.append(dateFormat.format(from.getTime())).append('\u2013').append(dateFormat.format(to.getTime()));	

							}else if (currQuery.getOperatorEnum().equals(IntelligentGroupSelectionObject.OperatorEnum.OPERATOR_ENUM_LESS_THAN_OR_EQUAL_TO)){
								text.append('\u2264').append(dateFormat.format(to.getTime()));	

							}else if (currQuery.getOperatorEnum().equals(IntelligentGroupSelectionObject.OperatorEnum.OPERATOR_ENUM_GREATER_THAN_OR_EQUAL_TO)){
								text.append('\u2265').append(dateFormat.format(from.getTime()));
							}
						}

					}else if (currQuery.getIntelligentGroupQueryEnum().equals(IntelligentGroupSelectionObject.IntelligentGroupQueryEnum.QUERY_METER)){
						// For a meter query, this is the id of the MeterEnum value, or of
						// METER_DEFAULT when the value has another type.
						text.append(enumValue.id);
					}else if(currQuery.getIntelligentGroupQueryEnum().equals(IntelligentGroupSelectionObject.IntelligentGroupQueryEnum.QUERY_MEDIA_TYPE)){
						// The raw value is appended, so a null value appears as the text "null".
						text.append(currQuery.getValue());
					}
				}
			}

		return text.toString();
	}

}
