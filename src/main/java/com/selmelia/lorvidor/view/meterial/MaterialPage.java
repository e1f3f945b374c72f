package com.selmelia.lorvidor.view.meterial;

/**
 * One page of the material's page list; the same as the RTMP room's.
 */
public class MaterialPage extends com.selmelia.sessionroomlibrary.view.meterial.MaterialPage {
}
