/* Stand-in for the value-pack configuration classes (com.hp.uca.expert.vp.im.config): same XML namespace
   as the PD configuration, so one default xmlns on <ProblemPolicies> binds every element. */
@XmlSchema(namespace = "http://config.pd.vp.expert.uca.hp.com/", elementFormDefault = XmlNsForm.QUALIFIED)
package com.hp.uca.expert.vp.im.config;

import javax.xml.bind.annotation.XmlNsForm;
import javax.xml.bind.annotation.XmlSchema;
