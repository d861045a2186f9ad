<?xml version="1.0" encoding="UTF-8"?>
<!-- Pre-processing of a MIDI map before MidiMap_HC2 evaluates its formulas and splits its
     comma lists: the map passes through unchanged. -->
<xsl:stylesheet version="2.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform">
  <xsl:template match="@*|node()">
    <xsl:copy>
      <xsl:apply-templates select="@*|node()"/>
    </xsl:copy>
  </xsl:template>
</xsl:stylesheet>
