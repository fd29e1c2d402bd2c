package fi.peltevel.kuuratablet.nmea;

/***
 *  $GPGGT,<1>,<2>,<3>,<4>,<5>,<6>,<7>,<8>,<9>,<10>,<11>,*hh<CR><LF>
 *
 */
public class Ggt {
}
