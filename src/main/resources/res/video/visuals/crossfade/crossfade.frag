#version 110
// texFrom: the left deck's video (texture unit 1), texTo: the right deck's (unit 2);
// crossfader: the mixer's crossfader, 0 (left) to 200 (right)
uniform sampler2D texFrom;
uniform sampler2D texTo;
uniform float crossfader;
void main(void)
{
   gl_FragColor = mix(texture2D(texFrom, gl_TexCoord[0].st), texture2D(texTo, gl_TexCoord[0].st), crossfader / 200.0);
}
