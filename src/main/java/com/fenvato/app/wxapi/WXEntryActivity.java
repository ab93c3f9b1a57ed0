/*
 * Adds nothing of its own; SocialService supplies all behaviour.
 */
package com.fenvato.app.wxapi;

import com.fenvato.app.social.SocialService;

public class WXEntryActivity extends SocialService {
	
}
