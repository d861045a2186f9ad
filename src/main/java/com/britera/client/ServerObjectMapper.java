/*
 * Adapts JsonMapper to the Unirest ObjectMapper interface so server answers convert between JSON
 * text and objects. On a mapping failure it throws only when ServerManager debugging is on;
 * otherwise it returns null.
 */
package com.britera.client;

import com.britera.client.rest.JsonMapper;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.mashape.unirest.http.ObjectMapper;

import java.io.IOException;

public final class ServerObjectMapper implements ObjectMapper {
	private JsonMapper																		mapper; 
	private ServerManager																	manager;
	
	public ServerObjectMapper( ServerManager manager ) {
		this.manager = manager;
		this.mapper = new JsonMapper();
	}

	@Override
	public <T> T readValue( String answer, Class<T> valueType ) {
        try {
            return mapper.readValue( answer, valueType );
        } catch ( IOException e ) {
        	// With debugging off the failure is swallowed and null is returned, so callers must
        	// treat null as a failed read, including when Jackson rejects an empty answer.
        	if ( ServerManager.isDebugEnabled() ) {
        		if ( answer != null && answer.length() != 0 )
        			System.out.println( "Server answer = " + answer );
        		else
        			System.out.println( "Server answer was empty." );
        		throw new RuntimeException( e );
        	}
        	return null;
        }
	}

    public String writeValue(Object value) {
        try {
            return mapper.writeValueAsString(value);
        } catch (JsonProcessingException e) {
        	// Same policy as readValue, but nothing is printed before throwing.
        	if ( ServerManager.isDebugEnabled() )
    			throw new RuntimeException( e );
        	else
        		return null;
        }
    }	        
}
