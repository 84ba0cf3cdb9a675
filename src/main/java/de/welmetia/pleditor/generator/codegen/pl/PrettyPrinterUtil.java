/*
 * Finds comments, written between double-quote characters, around token positions in a source
 * string and extracts them as text. The search methods scan forward or backward from a position,
 * skipping whitespace and comment text, to locate a neighbouring token or a comment's start.
 * getCommentFromPosition then collects all comments within a range. The two token-based helpers
 * combine findPreviousToken with these scans to return the comments before or after a given token,
 * and they give an empty string when the token is not found.
 */
package de.welmetia.pleditor.generator.codegen.pl;

public class PrettyPrinterUtil {
	  
		public static final char commentIdentifier = '"'; 
													
		private final String code;
		
		public PrettyPrinterUtil(String code){
			this.code = code;
		}
		
		
		public String getAllCommentsPreviousToken(int aPosition , boolean aWithBlanks){
			String sComment = "";

			// Returns -1 when there is no comment, which makes the extraction below return an
			// empty string.
			int position = findCommentPreviousToken(aPosition);

			sComment = getCommentFromPosition(position, aPosition ,  aWithBlanks);

			return sComment;
		}
		
		
		public String getAllCommentsAfterToken(int aPosition , boolean aWithBlanks){
			int position;
	
			position = findNextTokenPosition(aPosition);

			return getCommentFromPosition(aPosition, position, aWithBlanks);
		}
		
		
		
		
		public int findCommentPreviousToken(int aEndPosition){
			int     iResult         = -1;
			boolean bCommentIsFound = false; 
			// Scanning starts just before aEndPosition; a position below 2 or past the end gives
			// -1.
			--aEndPosition;
			if((aEndPosition > 0) &&(aEndPosition < code.length())){
				boolean bIsComment      = false; 
				boolean bIgnoreElement  = false; 
				    
			    // Example: for x "c" y with aEndPosition 6, indexes 5 down to 1 are whitespace or
			    // comment, and index 0 ('x') stops the scan, giving 1.
			    for(int i = aEndPosition; i >= 0 ; i--){
			        bIgnoreElement = false;
			    	char c = code.charAt(i);
				    if( Character.isWhitespace(c) ){ 
				    	bIgnoreElement = true;
					}
					if( c == commentIdentifier){
						bIgnoreElement = true;
						bIsComment = !bIsComment;
					}
					if(bIsComment){
						bIgnoreElement = true;
						bCommentIsFound = true;
					}

					if(!bIgnoreElement){
						iResult = i+1;
						break;
					} else {
						// Comments that reach the start of the code give 0; whitespace alone gives
						// -1.
						if( (i == 0) && bCommentIsFound ){
							iResult = i;		
							break;
						}
					}
			    }				
			}
			return iResult;
		}
		
		
		
		public String getCommentFromPosition(int aStartPosition, int aEndPosition, boolean aWithWhiteSpace){
			String sResult = "";
			if( ( aStartPosition >= 0) && 
				( aStartPosition <= aEndPosition) && 
				( aStartPosition < code.length() ) && 
			    ( aEndPosition < code.length() ) 
			  ){

				String sRecord       = "";
				
				String sWhitespaceRecord = "";
				String sWhitespaceRecordBefore = "";
				
				boolean bIsComment           = false;
				boolean bEndeOfComment       = false; 	
				boolean bFirstCommentFound   = false;
				boolean bFirstResultingFound   = false; 

				// Both ends are inclusive. Text inside quotes, including each closing quote, goes
				// to sRecord; the opening quote of the first comment is added in front at the end.
				for(int i = aStartPosition; i <= aEndPosition ; i++){
		    		
					char c = code.charAt(i);

					if(aWithWhiteSpace && !bIsComment){
						if( Character.isWhitespace(c) ){
							sWhitespaceRecord += c;
						}
					}
				
					if(bIsComment){
						// From the second comment on, a separator goes in front of it: the
						// whitespace seen since the last closing quote, or a single blank.
						// Example: "a" "b" without whitespace gives "a" "b".
						if(bFirstCommentFound){
							if(aWithWhiteSpace){
								sRecord += (sWhitespaceRecord + commentIdentifier );
							}
							else{
								sRecord += (" " + commentIdentifier );
							}
							
							bFirstCommentFound   = false;
						}
						sRecord += c;
					}
					
					if( c == commentIdentifier){

						bIsComment      = !bIsComment;
						bEndeOfComment = true;
						
						if(aWithWhiteSpace){
							if(!bFirstResultingFound){
								bFirstResultingFound = true;
								// Whitespace seen before the first comment is kept so it can
								// prefix the result.
								sWhitespaceRecordBefore = sWhitespaceRecord;
							}
						}
							
						if(!bIsComment){
							sWhitespaceRecord = "";
						}
						
					}
					 
					if(bEndeOfComment && !bIsComment){
						bFirstCommentFound   = true;
			
					}
				}

				// With no comment text the result stays empty.
				if(sRecord.trim().length() > 0)	{
					sResult = sWhitespaceRecordBefore  + commentIdentifier + sRecord + sWhitespaceRecord;
				}

				
				
				// drop a trailing line that holds only whitespace
				String tmpResult = sResult.trim();
				if(tmpResult != "" ){
					String sCommentSplit[] =sResult.split("\n");
					if( sCommentSplit[(sCommentSplit.length -1)].trim().equals("") ){
						sResult = sResult.substring(0 , (sResult.length() - (sCommentSplit[(sCommentSplit.length -1)].length() + 1)) );					
					}				
				}
				
			}
			return sResult;
		}
		
		
		
		
		public int findNextTokenPosition(int aStartPosition){
			int     iResult       = -1;
			boolean bIsComment = false;
			if((aStartPosition >= 0) && (aStartPosition < code.length()) ){
			    
				// A start of 0 also yields -1; otherwise scanning begins at aStartPosition itself.
				if((--aStartPosition != -1) && (aStartPosition < code.length())){
				    for(int i = aStartPosition + 1; i < code.length() ; i++){
						
						boolean bIgnoreElement  = false; 
						
				    	char c = code.charAt(i);

					    if( Character.isWhitespace(c) ){ 
					    	bIgnoreElement = true;
						}

						if( c == commentIdentifier){
							// A closing quote is ignored here; an opening quote is ignored below,
							// once the comment flag is set.
							if(bIsComment){
								bIgnoreElement = true;
							}
							bIsComment = !bIsComment;
						}
						if(bIsComment){
							bIgnoreElement  = true;
						}
				        
						if(!bIgnoreElement){
							iResult = i;
							return iResult;
						}
					}
				    // If only whitespace and comments remain to the end, the last index is
				    // returned.
				    iResult = code.length() -1;
				}
			}
			return iResult;
		}					
		
		
		/**
		 * Returns the index before the first whitespace or double quote found outside
		 * single-quoted text, or code.length() if there is none or the start is out of range.
		 */
		public int findTokenEnd(int aStartPosition){
			int     iResult         = code.length();
			boolean bIsString = false; 
			if((aStartPosition >= 0) && (aStartPosition < code.length()) ){
			    for(int i = aStartPosition; i < code.length() ; i++){
			        boolean bIgnoreElement = false;
			    	char c = code.charAt(i);
			    	if( (c != commentIdentifier) && !Character.isWhitespace(c) ){
				    	bIgnoreElement = true;
					}

					if( c == '\''){
						bIsString = !bIsString;
					}
					
					if(bIsString){
						bIgnoreElement = true;
					}
					
					
			        
					if(!bIgnoreElement){
						iResult = i-1;
						break;
					}
			    }				
			}
			return iResult;
		}					
		
		
		
		public String getAllCommentsBeforeToken(int aPosition , String aIgnoreToken){
			String sComment = "";
			
		    int position = findPreviousToken(aPosition , aIgnoreToken);
		    
		    // A token that is not found gives -1 here, which turns into an empty string.
		    sComment = getAllCommentsPreviousToken(position , false);
			
			return sComment;
		}
		
		public String getAllCommentsAfterToken(int aPosition , String aIgnoreToken){
			
			String sComment = "";

		    int position = findPreviousToken(aPosition , aIgnoreToken);
		    
		    if(position >= 0){
		    	// Moves past the token so the scan starts right after it.
		    	position += aIgnoreToken.length();
		    }
		    sComment = getAllCommentsAfterToken(position , false);

			return sComment;
		}
		
		
		
		// searches backwards from aPosition for the token outside of comments and returns its start
		public int findPreviousToken(int aPosition , String token){
			int     iResult     = -1;
			// Requires aPosition to be greater than the token length; index 0 is never examined.
			if((aPosition > 0 + token.length()) && (aPosition < code.length())){
				int tokenChar = token.length() -1;
				boolean bTokenStart = false;
				boolean bIsComment  = false;
				   
			    // Example: in a := b with token := and aPosition 5, 'b' resets the match, '=' at 3
			    // matches the last character and ':' at 2 completes the match, returning 2.
			    for(int i = aPosition; i > 0  ; i--){
					
					boolean bIgnoreElement  = false; 
					
			    	char c = code.charAt(i);

				    if( Character.isWhitespace(c) ){ 
				    	bIgnoreElement = true;
					}

					if( c == commentIdentifier){
						bIsComment = !bIsComment;
					}
					
					if( (tokenChar == token.length()-1) && (token.charAt(tokenChar)== c) ){
						bTokenStart = true;
					}
					
					
			        // Characters inside a comment never match; a mismatch restarts the match from
			        // the token's last character.
			        if( bTokenStart && (tokenChar >= 0) && !bIsComment && (token.charAt(tokenChar)== c)){
			        	
			        	tokenChar--;
			        	if(tokenChar == -1){
							return i;
			        	}
			        }else{
			        	bTokenStart = false;
			        	tokenChar = token.length() -1;
					} 
			    }	
			}
			return iResult;
		}
		
}
