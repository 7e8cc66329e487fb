/**
 * Binds this package's JAXB types to one XML namespace and qualifies their elements.
 */
@XmlSchema(namespace = "http://config.pd.vp.expert.uca.hp.com/", elementFormDefault = XmlNsForm.QUALIFIED)
package com.hp.uca.expert.vp.pd.config;

import javax.xml.bind.annotation.XmlNsForm;
import javax.xml.bind.annotation.XmlSchema;
